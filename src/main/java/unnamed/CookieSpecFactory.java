/*
 * Builds RFC 2109 cookie specs through both the legacy factory interface and the newer provider
 * interface of the HttpClient port. The legacy path reads the date patterns and the single-header
 * flag from the HttpParams passed on each call. The provider path reuses the values fixed at
 * construction.
 */
package unnamed;

import cz.msebera.android.httpclient.cookie.CookieSpec;
import cz.msebera.android.httpclient.cookie.CookieSpecProvider;
import cz.msebera.android.httpclient.impl.cookie.RFC2109Spec;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.util.Collection;

public class CookieSpecFactory implements cz.msebera.android.httpclient.cookie.CookieSpecFactory, CookieSpecProvider {

    public final String[] datePatterns;

    /**
     * Passed to every spec that create() builds, as its one-header setting.
     */
    public final boolean singleCookieHeader;

    /**
     * @param datePatterns the array of date patterns, may be <code>null</code>
     */
    public CookieSpecFactory(final String[] datePatterns,
            final boolean singleCookieHeader) {
        super();
        this.datePatterns = datePatterns;
        this.singleCookieHeader = singleCookieHeader;
    }

    /**
     * No date patterns, and the single-header flag is false.
     */
    public CookieSpecFactory() {
        this(null, false);
    }

    @Override
    public CookieSpec newInstance(final HttpParams params) {
        if (params != null) {
            String[] patterns = null;
            @SuppressWarnings("unchecked")
            Collection<String> param = (Collection) params.getParameter(
                    "http.protocol.cookie-datepatterns");
            if (param != null) {
                patterns = new String[param.size()];
                patterns = param.toArray(patterns);
            }
            // Defaults to false when the parameter is absent.
            boolean singleHeader = params.getBooleanParameter(
                    "http.protocol.single-cookie-header", false);
            return new RFC2109Spec(patterns, singleHeader);
        } else {
            // Without params, the spec's no-argument defaults apply.
            return new RFC2109Spec();
        }
    }

    @Override
    public CookieSpec create(HttpContext context) {
        // The context is not consulted, and every call returns a new spec with the constructor's
        // settings.
        return new RFC2109Spec(datePatterns, singleCookieHeader);
    }

}
