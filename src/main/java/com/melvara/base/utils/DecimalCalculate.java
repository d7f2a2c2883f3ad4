package com.melvara.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for money (amounts come in fen and are shown in yuan).
 */
public class DecimalCalculate {

    private static final int DEF_DIV_SCALE = 10;

    private DecimalCalculate() {
    }

    /**
     * v1 / v2, rounded half-up to 10 places. Takes Int or Double amounts alike.
     */
    public static double div(Number v1, Number v2) {
        // toString keeps a Double such as 0.1 as written instead of its binary expansion. A zero
        // v2 throws ArithmeticException.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        // e.g. div(1990, 100) gives 19.9.
        return b1.divide(b2, DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Two decimal places without grouping, e.g. 19.9 gives "19.90".
     */
    public static String two(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Rounded half-up to a whole number, e.g. 84.6 gives 85.
     */
    public static int convertsToInt(double value) {
        // Half-up rounds away from zero for negatives too, so -2.5 gives -3.
        return new BigDecimal(Double.toString(value)).setScale(0, RoundingMode.HALF_UP).intValue();
    }
}
