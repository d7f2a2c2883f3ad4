/*
 * Checks phone numbers and email addresses against fixed patterns after trimming surrounding
 * whitespace; null or empty input fails.
 */
package com.melvara.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidatorUtils {

    // mainland mobile numbers: 11 digits, 1 then 3-9
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Needs text before a single @, then a domain part, a dot and a final part of at least two
     * letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private ValidatorUtils() {
    }

    public static boolean isChinaPhoneLegal(String phone) {
        return !TextUtils.isEmpty(phone) && CHINA_PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }
}
