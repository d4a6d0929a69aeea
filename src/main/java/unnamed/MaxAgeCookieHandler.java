/*
 * Turns a cookie's Max-Age value in seconds into an absolute expiry date counted from now.
 */
package unnamed;

import cz.msebera.android.httpclient.cookie.MalformedCookieException;
import cz.msebera.android.httpclient.cookie.SetCookie;
import cz.msebera.android.httpclient.impl.cookie.AbstractCookieAttributeHandler;
import cz.msebera.android.httpclient.util.Args;

import java.util.Date;

/**
 * 用于解析Cookie的Max-Age属性的类.
 */
public class MaxAgeCookieHandler extends AbstractCookieAttributeHandler {

    @Override
    public void parse(SetCookie cookie, String value)
            throws MalformedCookieException {
        Args.notNull(cookie, "Cookie");
        if (value == null) {
            throw new MalformedCookieException("Missing value for max-age attribute");
        }
        int age;
        try {
            // Non-numeric values, and values out of int range, become MalformedCookieException.
            age = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new MalformedCookieException ("Invalid max-age attribute: "
                                               + value);
        }
        // Zero is accepted and sets the expiry to the current time.
        if (age < 0) {
            throw new MalformedCookieException ("Negative max-age attribute: "
                    + value);
        }
        // The 1000L keeps the product in long arithmetic, so large ages do not overflow int. For
        // example, 3600 sets the expiry one hour ahead.
        cookie.setExpiryDate(new Date(System.currentTimeMillis() + age * 1000L));
    }

}
