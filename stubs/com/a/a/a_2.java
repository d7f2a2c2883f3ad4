// Stand-in for an obfuscated logging switch of a library (com.a.a.a_2): a(boolean) turns its logging on or off.
package com.a.a;

public class a_2 {

    private static boolean sLogEnabled;

    public static void a(boolean logEnabled) {
        sLogEnabled = logEnabled;
    }
}
