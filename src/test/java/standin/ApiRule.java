package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/**
 * The tests' API stand-in as a JUnit rule: serves a folder of src/test/resources/api/ through ApiServer,
 * points the app at it (api.server, a fresh OkHttpHelper and event bus) and stops it after the test.
 */
public final class ApiRule extends ExternalResource {

    /** How long a wait lasts at most: long enough for a loaded machine. */
    private static final long BOUND_MS = 60_000;

    private final String folder;
    public ApiServer server;

    /** folder: a folder under src/test/resources/api/, such as "home". */
    public ApiRule(String folder) {
        this.folder = folder;
    }

    @Override
    protected void before() throws Exception {
        server = new ApiServer(new File("src/test/resources/api/" + folder)).start();
        System.setProperty("api.server", server.url());
        Field instance = OkHttpHelper.class.getDeclaredField("mOkHttpHelperInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The event bus outlives a test: a fresh one, as a new app process has, so that the screens
        // of earlier tests don't take this test's events (an NFC tag, an answer).
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Override
    protected void after() {
        // The test's requests still in flight end in it, so that their callbacks (a toast) don't run
        // in the next test, whose application is another.
        settle();
        System.clearProperty("api.server");
        server.stop();
    }

    /**
     * Waits for the requests still in flight to be answered and runs their callbacks on the main
     * looper; so do those that these callbacks send.
     */
    public void settle() {
        try {
            Field client = OkHttpHelper.class.getDeclaredField("mClientInstance");
            client.setAccessible(true);
            OkHttpClient http = (OkHttpClient) client.get(null);
            long end = System.currentTimeMillis() + 10_000;
            do {
                while (inFlight(http) && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                shadowOf(Looper.getMainLooper()).idle();
            } while (inFlight(http) && System.currentTimeMillis() < end);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean inFlight(OkHttpClient http) {
        return http != null && http.getDispatcher().getRunningCallCount() + http.getDispatcher().getQueuedCallCount() > 0;
    }

    /** The requests the stand-in got for this path (as the server saw it, /api prefix included), oldest first. */
    public List<ApiServer.Logged> requests(String path) {
        List<ApiServer.Logged> found = new ArrayList<>();
        for (ApiServer.Logged logged : new ArrayList<>(server.requests())) {
            if (logged.path.equals(path)) {
                found.add(logged);
            }
        }
        return found;
    }

    /** The last request for this path, or null. */
    public ApiServer.Logged last(String path) {
        List<ApiServer.Logged> found = requests(path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Runs the main looper until the condition holds; fails the test, naming what it waited for,
     * when it doesn't hold within the bound. Wait for what the screen shows or holds, not for a request.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + BOUND_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited " + BOUND_MS / 1000 + " s for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted waiting for " + what);
            }
        }
    }
}
