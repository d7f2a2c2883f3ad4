package com.melvara.lib.util;

/**
 * Phone numbers for display.
 */
public class PhoneUtil {

    private PhoneUtil() {
    }

    /**
     * An 11-digit mobile number with its middle four digits hidden (138****5678); any other value
     * as it is, null as "".
     */
    public static String format(String phone) {
        if (phone == null) return "";
        // matches() requires the whole string to be 11 digits, so a number with spaces or a prefix
        // comes back unchanged. For example, 13812345678 becomes 138****5678.
        return phone.matches("\\d{11}") ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
