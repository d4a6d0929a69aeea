/*
 * Wraps one shared OkHttp client to send GET, POST, PUT, DELETE and multipart requests. Each
 * request carries time-zone and language headers, and when a Context is given, a bearer token read
 * from preferences. Public methods fill header and parameter maps, and a private buildRequest
 * overload or inline builder turns them into a tagged Request. request or requestResource then
 * queues the call. Replies arrive on OkHttp worker threads and reach BaseCallback on the main
 * thread through mHandler; request also converts the body to the callback's mType with Gson.
 * getInstance must run first because it builds the client, and cancel relies on the tags set while
 * building, usually the URL.
 */
package com.torritro.f.ch.network.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.okhttp.cookie.PersistentCookieStore;
import com.torritro.f.ch.util.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;


public class OkHttpHelper {

    /**
     * Created once by getInstance; every public call goes through this one object.
     */
    private static OkHttpHelper mOkHttpHelperInstance;
    /**
     * Static but assigned by the constructor, so it exists only after the first getInstance; all
     * requests share its timeouts, cookie handler and interceptors, and postNetResource works on a
     * clone of it.
     */
    private static OkHttpClient mClientInstance;
    /**
     * Turns successful response bodies into callback.mType inside request.
     */
    private Gson mGson;
    /**
     * Bound to the main looper, so every callback method and every toast runs on the UI thread
     * rather than on OkHttp's worker thread.
     */
    private Handler mHandler;
    private static final String TAG = "OkHttpHelper";


    private OkHttpHelper(Context context) {
        super();

        mClientInstance = new OkHttpClient();
        // Connect, read and write each give up after 30 seconds; a timeout reaches the callback
        // through onFailure as an IOException.
        mClientInstance.setConnectTimeout(30, TimeUnit.SECONDS);
        mClientInstance.setReadTimeout(30, TimeUnit.SECONDS);
        mClientInstance.setWriteTimeout(30, TimeUnit.SECONDS);
        //http/1.1
        mClientInstance.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
        // The context is used only to build the PersistentCookieStore behind this CookieManager;
        // CookiePolicy.ACCEPT_ALL stores every cookie a server sets, whatever its domain.
        CookieManager cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
        mClientInstance.setCookieHandler(cookieManager);
        //添加StethoInterceptor拦截器
        mClientInstance.networkInterceptors().add(new StethoInterceptor());
        // -Dapi.server=http://127.0.0.1:8080 sends the requests meant for the platform's server
        // (APIAction's BASE_URL, APIActionOld's URLs) there; without it the URLs go out as written.
        final HttpUrl apiServer = HttpUrl.parse(System.getProperty("api.server", ""));
        // HttpUrl.parse returns null for the empty default and for text that is not an http or
        // https URL, so without a usable property no rewriting interceptor is added.
        if (apiServer != null) {
            // Added as an application interceptor, so it runs once per call before the network
            // layer, and the Stetho network interceptor already sees the rewritten URL.
            mClientInstance.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Only requests for that one host are redirected; every other host passes
                    // through untouched.
                    if (!"www.server.example".equals(request.httpUrl().host())) {
                        return chain.proceed(request);
                    }
                    HttpUrl url = request.httpUrl().newBuilder().scheme(apiServer.scheme())
                            .host(apiServer.host()).port(apiServer.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        mGson = new Gson();
        mHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * Builds the helper on the first call only; a context given on any later call is ignored. The
     * second null check inside the lock stops two threads that both saw null from each creating a
     * client.
     */
    public static OkHttpHelper getInstance(Context context) {
        if (mOkHttpHelperInstance == null) {
            synchronized (OkHttpHelper.class) {
                if (mOkHttpHelperInstance == null) {
                    mOkHttpHelperInstance = new OkHttpHelper(context);
                }
            }
        }
        return mOkHttpHelperInstance;
    }

    //region 通用GET/POST方式
    //通用GET方法
    public void get(String url, BaseCallback callback) {
        get(url, url, callback);
    }

    //通用GET方法
    public void get(String url, String tag, BaseCallback callback) {
        get(url, tag, null, callback);
    }

    //通用GET方法
    public void get(String url, Map<String, String> headMap, BaseCallback callback) {
        get(url, url, headMap, callback);
    }
    //通用GET方法
    public void get(String url, String tag, Map<String, String> headMap, BaseCallback callback) {
        // These three entries travel as headers. get(url, tag, headMap, bodyMap, callback) hands
        // the caller's headMap to buildRequest's body slot, which for GET becomes URL parameters,
        // and this map to its header slot.
        Map<String, String> headMapBuild = new HashMap<>();
        headMapBuild.put("Time-Zone", TimeZone.getDefault().getID());
        headMapBuild.put("localeCode", "zh-CN");
        headMapBuild.put("Accept-Language", "zh-CN");
        get(url, tag, headMap, headMapBuild, callback);
    }

    //通用POST方法
    public void post(String url, Map<String, String> headMap, BaseCallback callback) {
        // buildRequest takes its body map before its header map, so the caller's headMap becomes
        // the form-encoded body and these entries become the request headers.
        Map<String, String> headMapBuild = new HashMap<>();
        headMapBuild.put("Time-Zone", TimeZone.getDefault().getID());
        headMapBuild.put("localeCode", "zh-CN");
        headMapBuild.put("Accept-Language", "zh-CN");
        Request request = buildRequest(url, url, headMap, headMapBuild, HttpMethodType.POST);
        request(request, callback);
    }

    //通用POST方法
    public void post(String url, String message, BaseCallback callback) {
        // The message string is sent as a UTF-8 JSON body; the content-Type header here sits
        // beside the body's own application/json media type.
        Map<String, String> headMapBuild = new HashMap<>();
        headMapBuild.put("content-Type", "application/json");
        headMapBuild.put("Time-Zone", TimeZone.getDefault().getID());
        headMapBuild.put("localeCode", "zh-CN");
        headMapBuild.put("Accept-Language", "zh-CN");
        Request request = buildRequest(url, url, message, headMapBuild, HttpMethodType.POST);
        request(request, callback);

    }

    //通用POST方法
    public void post(String url, String message, File file, Map<String, String> headMap, BaseCallback callback) {
        // Entries are put straight into the caller's map, so headMap must be non-null and mutable,
        // and it keeps them after the call. message names the multipart field that carries the
        // file.
        headMap.put("Time-Zone", TimeZone.getDefault().getID());
        headMap.put("localeCode", "zh-CN");
        headMap.put("Accept-Language", "zh-CN");
        Request request = buildRequest(url, url, message, file, headMap);
        request(request, callback);

    }

    //通用PUT方法
    public void put(Context context,String url, String message, BaseCallback callback) {
        // PUT and DELETE build identical headers and differ only in HttpMethodType. A null context
        // sends no Authorization header; otherwise the header is "bearer " plus the value stored
        // under the preference key token.
        Map<String, String> headMap = new HashMap<>();
        if (context != null) {
            String token = PreferenceUtils.getPrefString(context, "token", "");
            String tokenType = "bearer ";
            headMap.put("Authorization", tokenType + token);

        }
        headMap.put("content-Type", "application/json");
        headMap.put("Time-Zone", TimeZone.getDefault().getID());
        headMap.put("localeCode", "zh-CN");
        headMap.put("Accept-Language", "zh-CN");
        Request request = buildRequest(url, url, message, headMap, HttpMethodType.PUT);
        request(request, callback);

    }

    //通用DELETE方法
    public void delete(Context context,String url, String message, BaseCallback callback) {
        // Same headers as put; the JSON message goes out as the body of a DELETE.
        Map<String, String> headMap = new HashMap<>();
        if (context != null) {
            String token = PreferenceUtils.getPrefString(context, "token", "");
            String tokenType = "bearer ";
            headMap.put("Authorization", tokenType + token);
        }
        headMap.put("content-Type", "application/json");
        headMap.put("Time-Zone", TimeZone.getDefault().getID());
        headMap.put("localeCode", "zh-CN");
        headMap.put("Accept-Language", "zh-CN");
        Request request = buildRequest(url, url, message, headMap, HttpMethodType.DELETE);
        request(request, callback);
    }

    //通用GET方法
    public void get(String url, String tag, Map<String, String> headMap, Map<String, String> bodyMap, BaseCallback callback) {
        // headMap fills buildRequest's body slot and is appended to the URL as query pairs, while
        // bodyMap fills the header slot.
        Request request = buildRequest(url, tag, headMap, bodyMap, HttpMethodType.GET);
        request(request, callback);
    }

    //通用GET方法
    public void get(String url, Map<String, String> headMap, Map<String, String> bodyMap, BaseCallback callback) {
        get(url, url, headMap, bodyMap, callback);
    }

    //通用POST方法
    public void post(String url, Map<String, String> headMap, Map<String, String> bodyMap, BaseCallback callback) {
        // Although added to bodyMap, these three entries become headers, because bodyMap is passed
        // into buildRequest's header slot and headMap becomes the form body.
        bodyMap.put("Time-Zone", TimeZone.getDefault().getID());
        bodyMap.put("localeCode", "zh-CN");
        bodyMap.put("Accept-Language", "zh-CN");
        Request request = buildRequest(url, url, headMap, bodyMap, HttpMethodType.POST);
        request(request, callback);
    }
    //endregion


    //region 通用GET/POST方式
    public void get(Context context, String url, String query, BaseCallback callback) {
        // Builds the request inline rather than through buildRequest. The tag is set after the
        // query is appended, so cancel needs the full URL including the query.
        Request.Builder builder = new Request.Builder();
        Map<String, String> headMap = new HashMap<>();
        if (context != null) {
            String token = PreferenceUtils.getPrefString(context, "token", "");
            String tokenType = "bearer ";
            headMap.put("Authorization", tokenType + token);
        }
        headMap.put("Time-Zone", TimeZone.getDefault().getID());
        headMap.put("localeCode", "zh-CN");
        headMap.put("Accept-Language", "zh-CN");
        if (headMap.size() > 0) {
            buildRequestHeaders(headMap, builder);
        }
        if (!TextUtils.isEmpty(query)) {
            url = url + query;
        }
        //region设置请求参数
        builder.url(url);
        builder.get();
        builder.tag(url);
        //endregion

        Request request = builder.build();
        request(request, callback);
    }

    /**
     * Like the query-string overload, but params become &key=value pairs through buildRequestUrl,
     * and the tag is again the URL after they are added.
     */
    public void get(Context context, String url, Map<String, String> params, BaseCallback callback) {
        Request.Builder builder = new Request.Builder();
        Map<String, String> headMap = new HashMap<>();
        if (context != null) {
            String token = PreferenceUtils.getPrefString(context, "token", "");
            String tokenType = "bearer ";
            headMap.put("Authorization", tokenType + token);
        }
        headMap.put("Time-Zone", TimeZone.getDefault().getID());
        headMap.put("localeCode", "zh-CN");
        headMap.put("Accept-Language", "zh-CN");
        if (headMap.size() > 0) {
            buildRequestHeaders(headMap, builder);
        }
        if (params != null && params.size() > 0) {
            url = url + buildRequestUrl(params);
        }
        //region设置请求参数
        builder.url(url);
        builder.get();
        builder.tag(url);
        //endregion

        Request request = builder.build();
        request(request, callback);
    }
    /**
     * Sends locale from Locale.getDefault(), such as en_US, in place of the fixed zh-CN pair, and
     * tags the request with url. As in the other map-based GETs, headMap is appended to the URL
     * and headMapBuild is sent as headers.
     */
    public void get(Context context, String url, String tag, Map<String, String> headMap, BaseCallback callback) {
        Map<String, String> headMapBuild = new HashMap<>();
        if (context != null) {
            String token = PreferenceUtils.getPrefString(context, "token", "");
            String tokenType = "bearer ";
            headMapBuild.put("Authorization", tokenType + token);
        }
        headMapBuild.put("Time-Zone", TimeZone.getDefault().getID());
        headMapBuild.put("locale", Locale.getDefault().toString());
        get(url, url, headMap, headMapBuild, callback);
    }

    //通用POST方法
    public void post(Context context, String url, Map<String, String> headMap, BaseCallback callback) {
        // Same slot order as the context-free version: headMap becomes the form-encoded body and
        // headMapBuild the headers, now with a bearer token and a JSON content type.
        Map<String, String> headMapBuild = new HashMap<>();
        if (context != null) {
            String token = PreferenceUtils.getPrefString(context, "token", "");
            String tokenType = "bearer ";
            headMapBuild.put("Authorization", tokenType + token);
        }
        headMapBuild.put("content-Type", "application/json");
        headMapBuild.put("Time-Zone", TimeZone.getDefault().getID());
        headMapBuild.put("localeCode", "zh-CN");
        headMapBuild.put("Accept-Language", "zh-CN");
        Request request = buildRequest(url, url, headMap, headMapBuild, HttpMethodType.POST);
        request(request, callback);
    }
    //请求头添加context
    public void post(Context context, String url, String message, BaseCallback callback) {
        // Token, JSON content type and language headers, with message as the UTF-8 JSON body of a
        // POST.
        Map<String, String> headMapBuild = new HashMap<>();
        if (context != null) {
            String token = PreferenceUtils.getPrefString(context, "token", "");
            String tokenType = "bearer ";
            headMapBuild.put("Authorization", tokenType + token);
        }
        headMapBuild.put("content-Type", "application/json");
        headMapBuild.put("Time-Zone", TimeZone.getDefault().getID());
        headMapBuild.put("localeCode", "zh-CN");
        headMapBuild.put("Accept-Language", "zh-CN");
        Request request = buildRequest(url, url, message, headMapBuild, HttpMethodType.POST);
        request(request, callback);

    }

    /**
     * The file goes into a multipart part whose field name is message; no content-Type header is
     * set, so the multipart body's own media type is the one sent.
     */
    public void post(Context context, String url, String message, File file, BaseCallback callback) {
        Map<String, String> headMapBuild = new HashMap<>();
        if (context != null) {
            String token = PreferenceUtils.getPrefString(context, "token", "");
            String tokenType = "bearer ";
            headMapBuild.put("Authorization", tokenType + token);
        }
        headMapBuild.put("Time-Zone", TimeZone.getDefault().getID());
        headMapBuild.put("localeCode", "zh-CN");
        headMapBuild.put("Accept-Language", "zh-CN");
        Request request = buildRequest(url, url, message, file, headMapBuild);
        request(request, callback);

    }

    //endregion

    //region 异步获取网络资源 GET方法
    public void getResource(Context context, String url, Map<String, String> headMap, BaseCallback callback) {
        // The result comes back as the raw Response, because requestResource skips both the status
        // check and Gson; headMap is appended to the URL and headMapBuild is sent as headers.
        Map<String, String> headMapBuild = new HashMap<>();
        if (context != null) {
            String token = PreferenceUtils.getPrefString(context, "token", "");
            String tokenType = "bearer ";
            headMapBuild.put("Authorization", tokenType + token);
        }
        headMapBuild.put("Time-Zone", TimeZone.getDefault().getID());
        headMapBuild.put("localeCode", "zh-CN");
        headMapBuild.put("Accept-Language", "zh-CN");
        getNetResource(url, url, headMap, headMapBuild, callback);

    }

    //异步获取网络资源 GET方法
    public void getNetResource(String url, String tag, Map<String, String> headMap, Map<String, String> bodyMap, BaseCallback callback) {
        // headMap goes into the URL as parameters and bodyMap into the headers, as in the other
        // map-based GETs.
        Request request = buildRequest(url, tag, headMap, bodyMap, HttpMethodType.GET);
        requestResource(request, callback);
    }

    //异步获取网络资源 POST方法
    public void postResource(Context context, String url, String message, BaseCallback callback) {
        // No content-Type header is set here; the body buildRequest creates carries
        // application/json with UTF-8.
        Map<String, String> headMapBuild = new HashMap<>();
        if (context != null) {
            String token = PreferenceUtils.getPrefString(context, "token", "");
            String tokenType = "bearer ";
            headMapBuild.put("Authorization", tokenType + token);

        }
        headMapBuild.put("Time-Zone", TimeZone.getDefault().getID());
        headMapBuild.put("localeCode", "zh-CN");
        headMapBuild.put("Accept-Language", "zh-CN");
        postNetResource(url, url, message, headMapBuild, callback);

    }

    //异步获取操作后的返回资源 POST方法
    public void postNetResource(String url, String tag, String message, Map<String, String> headMap, BaseCallback callback) {
        // The message becomes a UTF-8 JSON POST body, and the reply is handed back raw by
        // requestResource.
        Request request = buildRequest(url, tag, message, headMap, HttpMethodType.POST);
        // The 120 second read timeout applies to a copy of the shared client, so the 30 used in
        // the constructor stays in force for every other request made through this helper.
        OkHttpClient client = mClientInstance.clone();
        client.setReadTimeout(120, TimeUnit.SECONDS);
        requestResource(client, request, callback);
    }
    //endregion

    //通用快速GET
    public void getQuick(String url, Map<String, String> params, BaseCallback callback) {
        // Sends only the Time-Zone header, with no token, locale or language headers; the tag is
        // the URL after params are added.
        Request.Builder builder = new Request.Builder();
        Map<String, String> headMapBuild = new HashMap<>();
        headMapBuild.put("Time-Zone", TimeZone.getDefault().getID());
        if (headMapBuild.size() > 0) {
            buildRequestHeaders(headMapBuild, builder);
        }
        if (params != null && params.size() > 0) {
            url = url + buildRequestUrl(params);
        }
        //region设置请求参数
        builder.url(url);
        builder.get();
        builder.tag(url);
        //endregion

        Request request = builder.build();
        request(request, callback);
    }

    //region 构造Request

    public enum HttpMethodType {
        /**
         * Selects the builder call in each buildRequest overload: the map overload turns GET
         * parameters into URL pairs and sends the other three as a form body.
         */
        GET,
        POST,
        PUT,
        DELETE
    }

    /**
     * Convenience overloads: the tag defaults to url and the headers to none.
     */
    private Request buildRequest(String url, Map<String, String> bodyMap, HttpMethodType methodType) {
        return buildRequest(url, url, bodyMap, methodType);

    }

    private Request buildRequest(String url, String tag, Map<String, String> bodyMap, HttpMethodType methodType) {
        return buildRequest(url, tag, bodyMap, null, methodType);
    }

    /**
     * Headers are added first, then the method decides where bodyMap goes: appended to the URL for
     * GET, a form-encoded body for DELETE, POST and PUT. A null methodType matches no branch,
     * leaves the URL unset, and builder.build throws.
     */
    private Request buildRequest(String url, String tag, Map<String, String> bodyMap, Map<String, String> headerMap, HttpMethodType methodType) {
        //region设置请求参数
        Request.Builder builder = new Request.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            buildRequestHeaders(headerMap, builder);
        }
        if (methodType == HttpMethodType.GET) {
            //参数写入url
            if (bodyMap != null && bodyMap.size() > 0) {
                url = url + buildRequestUrl(bodyMap);

            }
            builder.url(url);
            builder.get();
        } else if (methodType == HttpMethodType.DELETE) {
            builder.url(url);
            RequestBody requestBody = buildRequestBody(bodyMap);
            builder.delete(requestBody);
        } else if (methodType == HttpMethodType.POST) {
            builder.url(url);
            RequestBody requestBody = buildRequestBody(bodyMap);
            builder.post(requestBody);
        } else if (methodType == HttpMethodType.PUT) {
            builder.url(url);
            RequestBody requestBody = buildRequestBody(bodyMap);
            builder.put(requestBody);
        }
        builder.tag(tag);
        //endregion
        return builder.build();
    }

    /**
     * Sends message as a UTF-8 JSON body under the method chosen below, with the given headers and
     * tag.
     */
    private Request buildRequest(String url, String tag, String message, Map<String, String> headerMap, HttpMethodType methodType) {
        //region设置请求参数
        Request.Builder builder = new Request.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            buildRequestHeaders(headerMap, builder);
        }
        builder.url(url);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), message);
        builder.post(requestBody);
        // The call here replaces the POST set just above, so PUT and DELETE carry the same JSON
        // body.
        if (methodType == HttpMethodType.POST) {

            builder.post(requestBody);
        } else if (methodType == HttpMethodType.PUT) {
            builder.put(requestBody);
        } else if (methodType == HttpMethodType.DELETE) {
            builder.delete(requestBody);
        }
        builder.tag(tag);
        //endregion
        return builder.build();
    }

    /**
     * Builds a one-part multipart/form-data body: message is the field name, file.getName() the
     * filename, and the file's bytes the content. file must be non-null because its name is read
     * here.
     */
    private Request buildRequest(String url, String tag, String message, File file, Map<String, String> headerMap) {
        //region设置请求参数
        Request.Builder builder = new Request.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            buildRequestHeaders(headerMap, builder);
        }
        builder.url(url);
        RequestBody requestBody = new MultipartBuilder()
                .type(MediaType.parse("multipart/form-data"))
                .addFormDataPart(message, file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        builder.post(requestBody);
        builder.tag(tag);
        //endregion
        return builder.build();
    }

    /**
     * Each entry becomes one header through addHeader, in the map's iteration order; map keys are
     * unique, so one map never adds the same name twice.
     */
    private void buildRequestHeaders(Map<String, String> headerMap, Request.Builder builder) {
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());

            }
        }
    }

    /**
     * Each entry becomes a form field encoded by FormEncodingBuilder; a null map adds no fields.
     */
    private RequestBody buildRequestBody(Map<String, String> bodyParamsMap) {
        StringBuilder builderParams = new StringBuilder();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (bodyParamsMap != null) {
            for (Map.Entry<String, String> entry : bodyParamsMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
                builderParams.append("&");
                builderParams.append(entry.getKey() + "=" + entry.getValue());

            }
        }

        return builder.build();

    }

    /**
     * Produces &k1=v1&k2=v2 in the map's iteration order without URL encoding, so values holding
     * &, = or spaces go out as given; a null or empty map yields an empty string.
     */
    public static String buildRequestUrl(Map<String, String> bodyParamsMap) {
        StringBuilder builderParams = new StringBuilder();
        if (bodyParamsMap != null) {
            for (Map.Entry<String, String> entry : bodyParamsMap.entrySet()) {
                builderParams.append("&");
                builderParams.append(entry.getKey() + "=" + entry.getValue());
            }
        }

        return builderParams.toString();

    }
//endregion


    //异步请求
    private void request(final Request request, final BaseCallback callback) {
        // onRequestBefore runs synchronously on the caller's thread before the call is queued;
        // every later callback arrives on the main thread.
        callback.onRequestBefore();//请求前回调
        mClientInstance.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callbackFailure(request, callback, e);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // isSuccessful covers codes 200 through 299; any other code goes to the String
                // callbackError with the status message.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory on the worker thread and closes
                    // it, so the body can be read only this once.
                    String resultValue = response.body().string();
                    // A String target receives the raw text. Any other mType goes through Gson,
                    // and a parse failure is reported through callbackError, which calls onError.
                    if (callback.mType == String.class) {
                        callbackSuccess(response, resultValue, callback);
                    } else {
                        try {

                            // Example: with mType for a User class and body {"name":"a"},
                            // onSuccess receives a User whose name is a; a malformed body throws
                            // JsonParseException instead.
                            Object obj = mGson.fromJson(resultValue, callback.mType);
                            callbackSuccess(response, obj, callback);

                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            callbackError(response, callback, e);
                        }
                    }
                } else {
                    // response.message() is the HTTP reason phrase, such as Not Found, which this
                    // overload shows as a toast for any code other than 401.
                    callbackError(response, callback, response.message());
                }

            }
        });
    }

    private void requestResource(Request request, final BaseCallback callback) {
        requestResource(mClientInstance, request, callback);
    }

    /**
     * Every response, successful or not, goes to onSuccess with a null object and its body unread,
     * leaving the status check and the body read to the callback.
     */
    private void requestResource(OkHttpClient client, Request request, final BaseCallback callback) {
        callback.onRequestBefore();//请求前回调
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                callbackFailure(request, callback, e);
            }

            @Override
            public void onResponse(final Response response) {
                callbackSuccess(response, null, callback);
            }
        });
    }


    /**
     * Every status reaches onError. For any status other than 401 the user also sees a generic
     * toast.
     */
    private void callbackError(final Response response, final BaseCallback callback, final Exception e) {
        // The callback runs on the main looper, after the worker thread that read and parsed the
        // body has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.code() == 401) {
                    callback.onError(response, response.code(), e);
                } else {
                    callback.onError(response, response.code(), e);
                    if (e != null) {
                        e.getMessage();
                    }
                    Toast.makeText(ApplicationEx.getInstance(), ApplicationEx.getInstance().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Like the Exception overload, this one calls onError for every status, and a non-401 also
     * shows errorMsg as a toast. An exception thrown by onError is caught and dropped, which also
     * skips the toast.
     */
    private void callbackError(final Response response, final BaseCallback callback, final String errorMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.code() == 401) {
                        callback.onError(response, response.code(), new Exception(errorMsg));
                    } else {
                        callback.onError(response, response.code(), new Exception(errorMsg));
                        Toast.makeText(ApplicationEx.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.getLocalizedMessage();
                }

            }
        });
    }

    /**
     * The toast shows before onFailure runs: the exception's message, or the generic server-error
     * string when the message is null or empty.
     */
    private void callbackFailure(final Request request, final BaseCallback callback, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String msg = e.getMessage();
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(ApplicationEx.getInstance(), ApplicationEx.getInstance().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ApplicationEx.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
                callback.onFailure(request, e);
            }
        });
    }

    /**
     * obj is the Gson result, the raw String, or null when it comes from requestResource.
     */
    private void callbackSuccess(final Response response, final Object obj, final BaseCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, obj);
            }
        });
    }


    /**
     * Pulls a file name from Content-Disposition by taking the text after the first semicolon,
     * dropping filename= and quotes, and URL-decoding the rest; a missing header or one without a
     * semicolon gives an empty string.
     */
    public static String getHeaderFileName(Response response) {
        String fileName = "";
        String dispositionHeader = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(dispositionHeader)) {
            dispositionHeader.replace("attachment;filename=", "");
            dispositionHeader.replace("filename*=utf-8", "");
            String[] strings = dispositionHeader.split(";");
            if (strings.length > 1) {
                // Example: attachment;filename="a%20b.pdf" splits into attachment and
                // filename="a%20b.pdf", which becomes "a%20b.pdf", then a%20b.pdf, then decodes to
                // a b.pdf.
                fileName = strings[1].replace("filename=", "");
                fileName = fileName.replace("\"", "");
                try {
                    // URLDecoder also turns + into a space; if decoding fails with
                    // UnsupportedEncodingException, the undecoded name is kept.
                    fileName = URLDecoder.decode(fileName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // 解码失败时返回未解码的文件名
                }
            }
        }
        return fileName;
    }

    /**
     * Cancels queued and running calls whose tag equals this value. Most helpers tag with the URL
     * including any appended query or parameters, so the same full string must be passed.
     */
    public void cancel(String tag) {
        mClientInstance.cancel(tag);
    }

}
