// Stand-in for the Dahua player SDK's record queries (a player and a server that commands devices,
// not rebuilt): it asks the cloud at EasyNetConnector's address, which a run points at the API
// stand-in. POST /openapi/queryRecords {token, deviceId, channelId, beginTime, endTime} answers
// {"code": "0", "count": N}; POST /openapi/queryRecordsPage, the same and beginIndex, endIndex,
// answers {"code": "0", "records": [{"recordId", "beginTime", "endTime"}]}, times as
// "yyyy-MM-dd HH:mm:ss". Another code (such as DV1049, no card) comes back as message what 1 and
// obj the code; a failed request as what -1.
package unnamed;

import android.os.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class RecordQueryManager {

    private static final RecordQueryManager INSTANCE = new RecordQueryManager();

    private String userToken;

    public static RecordQueryManager getInstance() {
        return INSTANCE;
    }

    public void saveUserToken(String userToken) {
        this.userToken = userToken;
    }

    /** Counts the recordings between the times: what 0, arg1 the count, arg2 the first index (1). */
    public void queryRecords(RecordQuery query, String beginTime, String endTime, Handler handler) {
        JsonObject body = body(query, beginTime, endTime);
        new Thread(() -> {
            try {
                JsonObject answer = post("/openapi/queryRecords", body);
                if (failed(answer, handler)) {
                    return;
                }
                handler.obtainMessage(0, answer.get("count").getAsInt(), 1).sendToTarget();
            } catch (Exception e) {
                handler.obtainMessage(-1, String.valueOf(e.getMessage())).sendToTarget();
            }
        }).start();
    }

    /** The recordings from beginIndex to endIndex: what 0, obj a List of RecordInfo. */
    public void queryRecordsPage(RecordQuery query, String beginTime, String endTime, int beginIndex, int endIndex, Handler handler) {
        JsonObject body = body(query, beginTime, endTime);
        body.addProperty("beginIndex", beginIndex);
        body.addProperty("endIndex", endIndex);
        new Thread(() -> {
            try {
                JsonObject answer = post("/openapi/queryRecordsPage", body);
                if (failed(answer, handler)) {
                    return;
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                List<RecordInfo> records = new ArrayList<>();
                JsonArray list = answer.getAsJsonArray("records");
                for (JsonElement element : list) {
                    JsonObject record = element.getAsJsonObject();
                    records.add(new RecordInfo(record.get("recordId").getAsString(),
                            format.parse(record.get("beginTime").getAsString()).getTime(),
                            format.parse(record.get("endTime").getAsString()).getTime()));
                }
                handler.obtainMessage(0, records).sendToTarget();
            } catch (Exception e) {
                handler.obtainMessage(-1, String.valueOf(e.getMessage())).sendToTarget();
            }
        }).start();
    }

    private JsonObject body(RecordQuery query, String beginTime, String endTime) {
        JsonObject body = new JsonObject();
        body.addProperty("token", userToken);
        body.addProperty("deviceId", query.getDeviceId());
        body.addProperty("channelId", query.getChannelId());
        body.addProperty("beginTime", beginTime);
        body.addProperty("endTime", endTime);
        return body;
    }

    private static boolean failed(JsonObject answer, Handler handler) {
        String code = answer.get("code").getAsString();
        if (!"0".equals(code)) {
            handler.obtainMessage(1, code).sendToTarget();
            return true;
        }
        return false;
    }

    private static JsonObject post(String path, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(EasyNetConnector.address() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(scanner.hasNext() ? scanner.next() : "{}").getAsJsonObject();
        }
    }
}
