package app.util;

import java.math.BigDecimal;

/**
 * Each BigDecimal is built from Double.toString, which keeps the shown decimal. add(0.1, 0.2)
 * gives 0.3, where plain double addition gives 0.30000000000000004. NaN or infinite inputs throw
 * NumberFormatException.
 */
public class DecimalUtil {
    /**
     * 乘法
     */
    public static double multiply(double value1, double value2) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 除法(保留10位小数)
     */
    public static double divide(double value1, double value2) {
        // 保留10位小数
        return divideWithScale(value1, value2, 10);
    }

    /**
     * 减法
     */
    public static double subtract(double value1, double value2) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 除法(保留指定位数小数)
     * @param scale 指定保留小数位数, 小于0时保留10位
     */
    public static double divideWithScale(double value1, double value2, int scale) {
        if (scale < 0) {
            scale = 10;
        }
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        // Rounds half up at scale digits, so 2 divided by 3 at scale 2 gives 0.67. A zero divisor
        // throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 加法
     */
    public static double add(double value1, double value2) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.add(b2).doubleValue();
    }
}
