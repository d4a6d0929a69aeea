/*
 * Exercises OkHttpHelper against a local HttpServer that answers every path with the same JSON
 * body, a 500 status for paths ending in /fail, and a cookie. setUp starts the server on a free
 * port, points the api.server property at it and clears the helper's singleton, so every test gets
 * a fresh instance. Recorder keeps the last callback, and await polls until one arrives. The tests
 * cover the headers sent with and without a context, a raw or parsed body, a server error, a
 * refused connection, platform URLs redirected to the local server, and cookies found again by a
 * new store.
 */
package com.torritro.f.ch.network.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.okhttp.cookie.PersistentCookieStore;
import com.torritro.f.ch.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import standin.ApiRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class OkHttpHelperTest {

    /**
     * One fixed body for every answer: a string callback gets it as is, a BaseResponse callback
     * gets code 7 and message busy.
     */
    private static final String BODY = "{\"code\":7,\"message\":\"busy\"}";

    private HttpServer server;
    private String base;
    /**
     * Written on the server's thread and read by the test thread, hence volatile.
     */
    private volatile Headers lastHeaders;
    private volatile String lastPath;
    private Context context;
    private OkHttpHelper helper;

    /** Records the last callback OkHttpHelper made. */
    static class Recorder<T> extends BaseCallback<T> {
        /**
         * Written last in every callback, so once await sees it set, the result and code written
         * before it are visible too.
         */
        volatile String event;
        Object result;
        int errorCode;

        @Override public void onRequestBefore() { }
        @Override public void onFailure(Request request, Exception e) { event = "failure"; }
        @Override public void onSuccess(Response response, T t) { result = t; event = "success"; }
        @Override public void onError(Response response, int code, Exception e) { errorCode = code; event = "error"; }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the base URL is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastHeaders = exchange.getRequestHeaders();
            lastPath = exchange.getRequestURI().getPath();
            // Only paths ending in /fail get a 500; all others get 200 with the same body.
            boolean fail = lastPath.endsWith("/fail");
            byte[] body = BODY.getBytes(StandardCharsets.UTF_8);
            // Every answer sets a cookie, which the cookie test reads back.
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Makes the helper send platform URLs to this server instead, as the redirect test checks.
        System.setProperty("api.server", base);
        // The helper is a process-wide singleton: start each test from a fresh one.
        Field instance = OkHttpHelper.class.getDeclaredField("mOkHttpHelperInstance");
        // The field is private and static, so it is cleared by reflection and getInstance builds a
        // new helper.
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        helper = OkHttpHelper.getInstance(context);
    }

    @After
    public void tearDown() {
        // Cleared so no later test is sent to a stopped server.
        System.clearProperty("api.server");
        server.stop(0);
    }

    private static void await(Recorder<?> callback) {
        ApiRule.waitFor("the callback called", () -> callback.event != null);
    }

    @Test
    public void sendsTimeZoneAlwaysAndTheStoredBearerTokenOnlyWithAContext() throws Exception {
        // The token is stored before the request so the helper can read it for the context call.
        PreferenceUtils.setPrefString(context, "token", "t0k");
        Recorder<String> withContext = new Recorder<String>() { };
        helper.get(context, base + "/a", "", withContext);
        await(withContext);
        assertEquals("bearer t0k", lastHeaders.getFirst("Authorization"));
        assertEquals(TimeZone.getDefault().getID(), lastHeaders.getFirst("Time-Zone"));

        Recorder<String> withoutContext = new Recorder<String>() { };
        // With a null context the request still succeeds but carries no Authorization header; the
        // time zone header is sent either way.
        helper.get(null, base + "/b", "", withoutContext);
        await(withoutContext);
        assertEquals("success", withoutContext.event);
        assertNull(lastHeaders.getFirst("Authorization"));
        assertEquals(TimeZone.getDefault().getID(), lastHeaders.getFirst("Time-Zone"));
    }

    @Test
    public void successGivesStringCallbacksTheRawBodyAndOthersTheParsedType() throws Exception {
        Recorder<String> raw = new Recorder<String>() { };
        // The anonymous subclasses keep T readable at run time, which is how String and
        // BaseResponse get different results.
        helper.post(context, base + "/a", "{}", raw);
        await(raw);
        assertEquals("success", raw.event);
        assertEquals(BODY, raw.result);

        Recorder<BaseResponse> parsed = new Recorder<BaseResponse>() { };
        helper.get(context, base + "/a", "", parsed);
        await(parsed);
        assertEquals(7, ((BaseResponse) parsed.result).getCode());
        assertEquals("busy", ((BaseResponse) parsed.result).getMessage());
    }

    @Test
    public void serverErrorCallsOnErrorWithTheStatus() throws Exception {
        Recorder<String> callback = new Recorder<String>() { };
        helper.get(context, base + "/fail", "", callback);
        await(callback);
        assertEquals("error", callback.event);
        // A 500 ends in onError with that status, not in onSuccess or onFailure.
        assertEquals(500, callback.errorCode);
    }

    @Test
    public void refusedConnectionCallsOnFailure() throws Exception {
        int closedPort;
        // The socket is closed when the try block ends, leaving the port without a listener for
        // the request.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Recorder<String> callback = new Recorder<String>() { };
        helper.get(context, "http://127.0.0.1:" + closedPort + "/a", "", callback);
        await(callback);
        assertEquals("failure", callback.event);
    }

    @Test
    public void apiServerPropertyPointsThePlatformUrlsAtAnotherServer() throws Exception {
        Recorder<String> callback = new Recorder<String>() { };
        // The host is replaced by the api.server base while the path is kept, without its trailing
        // question mark.
        helper.get(context, "https://www.server.example/api/base/x?", "", callback);
        await(callback);
        assertEquals("success", callback.event);
        assertEquals("/api/base/x", lastPath);
    }

    @Test
    public void cookiesAServerSetsAreFoundByANewStore() throws Exception {
        Recorder<String> callback = new Recorder<String>() { };
        helper.get(context, base + "/a", "", callback);
        await(callback);
        // A store created after the request still finds the cookie, so the helper's store kept it
        // beyond its own instance.
        PersistentCookieStore restarted = new PersistentCookieStore(context);
        assertEquals("sid=abc", restarted.get(URI.create(base + "/")).get(0).toString());
    }
}
