/*
 * Exercises small pieces one at a time with hand-built inputs. These are the max-age cookie
 * parser, the path-based cookie ordering and cookie spec factory, a content handler without a
 * delegate, a fixed-size pool, a task that completes through a listener holder, a growing item
 * list, and a per-id byte cache. Every object is built directly, and each check compares outputs
 * or boundary cases.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.cookie.CookieSpec;
import cz.msebera.android.httpclient.cookie.MalformedCookieException;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import org.junit.Test;

/** The cookie, content-handler, pool, task and list pieces of unnamed/. */
public class LibraryPiecesTest {

    /**
     * Every test cookie has the same value, domain and version 1, so only the name and path differ
     * between them.
     */
    private static BasicClientCookie cookie(String name, String path) {
        BasicClientCookie cookie = new BasicClientCookie(name, "v");
        cookie.setPath(path);
        cookie.setDomain("127.0.0.1");
        cookie.setVersion(1);
        return cookie;
    }

    @Test
    public void parsesMaxAgeAndRefusesAMissingTextOrNegativeAge() throws Exception {
        BasicClientCookie cookie = cookie("token", "/");
        long before = System.currentTimeMillis();
        new MaxAgeCookieHandler().parse(cookie, "60");
        long expiry = cookie.getExpiryDate().getTime();
        // The expiry must fall 60 seconds after some moment between the readings taken before and
        // after parse, so a slow machine can't make the check fail.
        assertTrue(expiry >= before + 60_000 && expiry <= System.currentTimeMillis() + 60_000);

        // The same cookie is reused for each bad value, and only the type of the thrown exception
        // is checked.
        for (String bad : new String[]{null, "soon", "-1"}) {
            assertThrows(MalformedCookieException.class, () -> new MaxAgeCookieHandler().parse(cookie, bad));
        }
    }

    @Test
    public void sortsLongerPathsFirstAndBuildsSpecsThatJoinCookiesAsAsked() {
        List<Cookie> cookies = Arrays.asList(cookie("a", "/"), cookie("b", "/api/device"), cookie("c", "/api"));
        // After sorting, the deepest path comes first, so with three cookies the order is
        // /api/device, /api, /.
        cookies.sort(new PathPrefixComparator());
        assertEquals("/api/device", cookies.get(0).getPath());
        assertEquals("/", cookies.get(2).getPath());
        // Paths of different lengths can still compare equal, so the order depends on more than
        // path length.
        assertEquals(0, new PathPrefixComparator().compare(cookie("x", "/ab"), cookie("y", "/a")));

        HttpParams params = new BasicHttpParams();
        // With the single-cookie-header parameter set to true, the spec joins all three cookies
        // into one header.
        params.setBooleanParameter("http.protocol.single-cookie-header", true);
        CookieSpec single = new CookieSpecFactory().newInstance(params);
        List<Header> one = single.formatCookies(cookies);
        assertEquals(1, one.size());
        // This spec sends one header per cookie, which gives three headers for three cookies.
        CookieSpec perCookie = new CookieSpecFactory(null, false).create(null);
        assertEquals(3, perCookie.formatCookies(cookies).size());
    }

    @Test
    public void withoutADelegateServesTheDataSourcesStreamAndCannotWrite() throws Exception {
        byte[] body = {1, 2, 3};
        DataSource source = new DataSource() {
            public InputStream getInputStream() {
                return new ByteArrayInputStream(body);
            }

            public OutputStream getOutputStream() {
                return null;
            }

            public String getContentType() {
                return "application/pdf";
            }

            public String getName() {
                return "report.pdf";
            }
        };
        // With no delegate, getContent returns the data source's own stream, whose first byte is
        // 1, and the first transfer flavour carries the source's content type.
        DelegatingContentHandler handler = new DelegatingContentHandler(null, source);
        assertEquals(1, ((InputStream) handler.getContent(source)).read());
        assertEquals("application/pdf", handler.getTransferDataFlavors()[0].getMimeType());
        // writeTo refuses with an IOException whose message names the MIME type it could not
        // write.
        IOException refused = assertThrows(IOException.class,
                () -> handler.writeTo(body, "application/pdf", new ByteArrayOutputStream()));
        assertTrue(refused.getMessage().contains("application/pdf"));
    }

    @Test
    public void aPoolKeepsAtMostItsSizeAndGivesBackTheLastOffered() {
        // With a capacity of 2, the third offer returns false and is dropped; polls then return
        // the last offered item first, and null once the pool is empty.
        SynchronizedPool<String> pool = new SynchronizedPool<>(2);
        assertNull(pool.poll());
        assertTrue(pool.offer("a"));
        assertTrue(pool.offer("b"));
        assertFalse(pool.offer("c"));
        assertEquals("b", pool.poll());
        assertEquals("a", pool.poll());
        assertNull(pool.poll());
    }

    @Test
    public void aCallbackTaskCompletesAndReleasesOnlyAWaitingListener() {
        int[] completed = {0};
        CompletionListenerHolder holder = new CompletionListenerHolder();
        // The action counts its runs in a one-element array, because a lambda can't assign to a
        // local int.
        CallbackTask task = new CallbackTask(holder, () -> completed[0]++);
        // With no listener in the holder, run leaves the action uncalled.
        task.run();
        assertEquals(0, completed[0]);

        LatchCompletionListener waiting = new LatchCompletionListener(1);
        holder.listener = waiting;
        // Once a latch listener with a count of 1 is in the holder, run calls the action once and
        // counts the latch down to 0.
        task.run();
        assertEquals(1, completed[0]);
        assertEquals(0, waiting.latch.getCount());
    }

    @Test
    public void aListGrowsPastItsCapacityAndACacheKeepsTheLatestRecordPerId() {
        ItemList list = new ItemList();
        // Five pushes give size 5 with a backing array of 8 slots; clear resets the size, and only
        // the size is checked after it.
        for (int i = 0; i < 5; i++) {
            list.push(new WidgetNode());
        }
        assertEquals(5, list.size);
        assertEquals(8, list.items.length);
        list.clear();
        assertEquals(0, list.size);

        ByteArrayCache cache = new ByteArrayCache();
        // Two records for id 7: the later one, {2, 3}, replaces {1}. The third record has an
        // Attribute that is not an IdAttribute and leaves id 7 untouched.
        cache.handle(new DataReader(new byte[]{1}), new IdAttribute(7));
        cache.handle(new DataReader(new byte[]{2, 3}), new IdAttribute(7));
        cache.handle(new DataReader(new byte[]{4}), new Attribute() { });
        assertArrayEquals(new byte[]{2, 3}, cache.get(7));
        // An id that was never stored returns the cache's shared empty value, the same object
        // rather than a new array.
        assertSame(cache.empty, cache.get(8));
    }
}
