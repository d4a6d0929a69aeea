/*
 * Checks user input against fixed patterns and rules. Every check returns false for null. Most
 * checks trim the input before matching; isLegalName does not trim.
 */
package com.torritro.f.ch.util;

import java.util.regex.Pattern;

/**
 * Checks of what a user types: numbers, phone numbers, e-mail and IP addresses, names, emoji and
 * bank card numbers.
 */
public class FormatCheckUtil {

    /**
     * An optional sign and digits, with a fraction only when digits follow the point: "-3.5"
     * passes, while ".5", "3." and "1e5" fail.
     */
    private static final Pattern NUMBER = Pattern.compile("^[-+]?\\d+(\\.\\d+)?$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Either an 11-digit mobile number, or a 0 followed by two or three digits, an optional hyphen
     * and seven or eight digits, so "010-12345678" passes.
     */
    private static final Pattern PHONE = Pattern.compile("^(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern IP = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern LEGAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_·. -]+$");

    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str.trim()).matches();
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** A mobile number or a fixed line with its area code. */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isIP(String ip) {
        return ip != null && IP.matcher(ip.trim()).matches();
    }

    /** Chinese characters, letters, digits and the usual separators, nothing else. */
    public static boolean isLegalName(String name) {
        // The name is matched untrimmed, but spaces are allowed anywhere in it. An empty name
        // fails because the class needs at least one character.
        return name != null && LEGAL_NAME.matcher(name).matches();
    }

    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            // Every code point from 0x1F000 up counts, across all supplementary planes, plus the
            // 0x2600 to 0x27BF symbol block.
            if (codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /** 15 to 19 digits passing the Luhn check. */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{15,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            // Digits are read from the right. Every second one is doubled, and 9 is taken off when
            // the result is over 9. For 4111111111111111 the sum is 30, so the card passes.
            int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
