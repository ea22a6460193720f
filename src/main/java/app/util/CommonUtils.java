/*
 * Static helpers for an Android app: numeric string checks, several number-to-string formatters,
 * rounding of doubles, masking of phone numbers and e-mail addresses, market code mapping,
 * clipboard and NFC queries, and Base64 conversion of images and files. Most formatters build on
 * one of two methods. formatNumber uses a grouped DecimalFormat, and formatPlain uses BigDecimal
 * HALF_UP rounding. The null-safe wrappers pass boxed values through doubleOrZero or floatOrZero
 * before formatting. No fields are kept, so the methods share no state and need no call order.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import com.yx.basic.utils.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {

    /**
     * 格式化Double
     * number不会null，如果出现，将对应返回resultIfNull所指的字段
     */
    public static String formatOrDefault(int decimal, Double number, String resultIfNull) {
        // A null number never reaches formatNumber, so resultIfNull is returned instead of the
        // zero text that formatNumber would produce for null.
        return number != null ? formatNumber(decimal, number) : resultIfNull; //格式化
    }

    /**
     * 格式化Float
     */
    public static String formatFloat(int decimal, Float number) {
        // Null becomes 0, so formatFloat(2, null) gives "0.00"; the float is widened to double
        // before BigDecimal rounding.
        return formatPlain(decimal, floatOrZero(number));
    }

    /**
     * 若code为hs，则将hs替换为hgt,sgt
     */
    public static String toMarketCode(String code) {
        // Matching ignores case, so "SZ" and "sz" both give "SGT"; codes not listed fall through
        // to upper-casing, so "us" becomes "US" and null becomes "HK".
        if ("sz".equalsIgnoreCase(code)) {
            return "SGT";
        } else if ("sh".equalsIgnoreCase(code)) {
            return "HGT";
        } else if ("hs".equalsIgnoreCase(code)) {
            return "HGT,SGT";
        } else if ("usoption".equalsIgnoreCase(code)) {
            return "OP";
        } else if ("cryptoosl".equalsIgnoreCase(code)) {
            return "OSL";
        }
        if (code == null) {
            code = "hk";
        }
        return code.toUpperCase();
    }

    /**
     * 手机号脱敏 前三后四位显示其余打星显示
     */
    public static String maskPhone(final String phone) {
        // Null, empty and strings shorter than 7 characters come back unchanged.
        String resultStarNum = phone;
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() >= 11) {
                // Eleven or more characters keep the first three and last four: "13812345678"
                // becomes "138****5678".
                resultStarNum = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
            } else if (phone.length() >= 7) {
                // Seven to ten characters keep the first two and everything from index 6:
                // "1234567" becomes "12****7", starring the characters at indices 2 to 5.
                resultStarNum = phone.substring(0, 2) + "****" + phone.substring(6);
            }
        }
        return resultStarNum;
    }

    /**
     * 判断字符串是否是long类型
     */
    public static boolean isLongNumber(String mString) {
        boolean isNumeric = false;
        // Null or empty is reported as not numeric without logging.
        if (TextUtils.isEmpty(mString)) {
            return isNumeric;
        }
        try {
            Long.parseLong(mString);
            isNumeric = true;
        } catch (Exception e) {
            // A parse failure, including a value outside the long range, is logged and answered
            // with false.
            Logger2.error("Utils",e);
        }
        return isNumeric;
    }

    /**
     * 判断字符串是否是int类型
     */
    public static boolean isInteger(String mString) {
        boolean isNumeric = false;
        if (TextUtils.isEmpty(mString)) {
            return isNumeric;
        }
        try {
            // Values outside the int range, such as "3000000000", fail here even though
            // isLongNumber accepts them.
            Integer.parseInt(mString);
            isNumeric = true;
        } catch (Exception e) {
            Logger2.error("Utils",e);
        }
        return isNumeric;
    }

    /**
     * 判断字符串是否是DOUBLE类型
     */
    public static boolean isDecimal(String mString) {
        boolean isNumeric = false;
        if (TextUtils.isEmpty(mString)) {
            return isNumeric;
        }
        try {
            // Accepts whatever Double.parseDouble accepts, including exponent forms like "1e5" and
            // surrounding whitespace, so it is broader than isNumber.
            Double.parseDouble(mString);
            isNumeric = true;
        } catch (Exception e) {
            Logger2.error("Utils",e);
        }
        return isNumeric;
    }

    /**
     * 判定字符串是否是URL
     */
    public static boolean isWebUrl(String string) {
        return Patterns.WEB_URL.matcher(string).matches();
    }

    /**
     * 复制内容到剪贴板
     */
    public static boolean copyToClipboard(Context context, String text) {
        try {
            // Any exception, including one from a null context, is caught and reported as false
            // rather than thrown.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", text);
            clipboard.setPrimaryClip(clipData);
            return true;
        } catch (Exception ex) {
            Logger2.error("Utils",ex);
            return false;
        }
    }

    /**
     * 返回NFC状态：0 不支持，1 已开启，2 未开启
     */
    public static int getNfcState(Context context) {
        if (context == null) {
            return 0;
        }
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        // A null adapter is reported as 0, the same code as a null context.
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter != null) {
            if (adapter.isEnabled()) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }

    /**
     * 给字符串的数值保留指定小数位数，非数字时原样返回，为空时按0处理
     */
    public static String formatStringNumber(int decimals, String property) {
        String result;
        // Null or empty formats zero, so formatStringNumber(2, "") gives "0.00".
        if (TextUtils.isEmpty(property)) {
            result = formatPlain(decimals, 0);
        } else {
            // Only strings passing isNumber are parsed; "abc", "+1" and "007" fail it and are
            // returned as they are.
            if (isNumber(property)) {
                result = formatPlain(decimals, Double.parseDouble(property));
            } else {
                result = property;
            }

        }
        return result;
    }

    /**
     * 判断是否为数字
     */
    public static boolean isNumber(String property) {
        // Integer form with an optional minus and no leading zero: "-12" matches, "012" and "0" do
        // not.
        Pattern pattern1 = Pattern.compile("^-?[1-9]\\d*$"); //整数
        Matcher isAllNum1 = pattern1.matcher(property);
        boolean isNum1 = isAllNum1.find();
        // Decimal form: "12.", "0.50", ".0", "0" and "-0.5" match, while "01.5" does not; a match
        // in either pattern counts as a number.
        Pattern pattern2 = Pattern.compile("^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$"); //一位或多位小数
        Matcher isAllNum2 = pattern2.matcher(property);
        boolean isNum2 = isAllNum2.find();
        return isNum1 || isNum2;
    }


    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝ 精度处理  ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝

    /**
     * 换算成亿
     *
     * @param value 原始值
     * @return 换算后的值
     */
    public static String formatYi(double value) {
        // The sign is dropped, so -250000000 and 250000000 both give "2.50"; String.format uses
        // the default locale, so the decimal separator may not be '.'.
        value = Math.abs(value);
        return String.format("%1$.2f", value / 100000000);
    }

    /**
     * 四舍五入、科学计数法处理
     */
    public static String formatNumber(int decimal, Double number) {
        if (null == number) {
            number = 0.00;
        }
        StringBuilder sb;
        sb = new StringBuilder();
        // Builds a pattern such as "###,##0.00" for decimal 2, so formatNumber(2, 1234.5) gives
        // "1,234.50"; DecimalFormat rounds HALF_EVEN by default and uses the default locale's
        // separators.
        sb.append("###,##0");
        if (decimal > 0) {
            sb.append(".");
        }
        for (int i = 0; i < decimal; i++) {
            sb.append("0");
        }
        DecimalFormat df = new DecimalFormat(sb.toString());
        return df.format(number);
    }

    /**
     * 不四舍五入、科学计数法处理
     */
    public static String formatRoundDown(int decimal, double number) {
        StringBuilder sb;
        sb = new StringBuilder();
        // For decimal 2 the pattern becomes "0.00", with no grouping separators.
        sb.append("0");
        for (int i = 0; i < decimal; i++) {
            if (i == 0) {
                sb.append(".");
            }
            sb.append("0");
        }
        DecimalFormat df = new DecimalFormat(sb.toString());
        df.setRoundingMode(RoundingMode.DOWN);
        String re = df.format(number);
        // Truncating a small negative with zero decimals, such as -0.4, yields "-0", which is
        // mapped to "0".
        if (!"-0".equals(re)) {
            return re;
        } else {
            return "0";
        }
    }

    /**
     * 格式化
     * number不是数字时返回--，isAddPlus为true且为正数时加+号
     */
    public static String formatSigned(int decimal, String number, boolean isAddPlus) {
        String result = "--";
        // isDecimal logs and returns false for unparseable input, leaving the result as "--".
        if (isDecimal(number)) {
            double doubleVar = Double.parseDouble(number);
            String addPlus;
            // Zero and negatives get no "+", and negatives keep the minus from formatNumber;
            // formatSigned(2, "1.5", true) gives "+1.50".
            if (doubleVar > 0 && isAddPlus) {
                addPlus = "+";
            } else {
                addPlus = "";
            }
            result = addPlus + formatNumber(decimal, Double.parseDouble(number));
        }
        return result;
    }

    /**
     * 格式化RM表示
     * 格式化整形数据 不允许Null
     */
    public static String formatGrouped(long number) {
        // formatGrouped(1234567) gives "1,234,567".
        DecimalFormat myFormatter = new DecimalFormat("###,##0");
        return myFormatter.format(number);
    }

    /**
     * 格式化数字为指定小数位数，接近0时返回--
     *
     * @param rate 小数位后面拼接的位数
     * @param num  传进来的数字
     */
    public static String formatFixed(int rate, double num) {
        String numStateCN = "--";
        // Values within 1e-8 of zero give "--" instead of a formatted zero.
        if (!isZero(num)) {
            // A pattern such as "%.2f" is built, and Locale.ENGLISH fixes the decimal point to
            // '.'; formatFixed(2, 3.14159) gives "3.14".
            StringBuilder ratestr = new StringBuilder();
            ratestr.append("%.");
            ratestr.append(rate);
            ratestr.append("f");
            //数字格式化
            numStateCN = String.format(Locale.ENGLISH, ratestr.toString(), num);
        }
        return numStateCN;
    }

    /**
     * 带正负号的数字格式化
     */
    public static String formatSignedFixed(int rate, double num) {
        // Unlike formatFixed, zero is formatted as digits here, so rate 2 and 0 give "0.00".
        StringBuilder ratestr = new StringBuilder();
        ratestr.append("%.");
        ratestr.append(rate);
        ratestr.append("f");
        //数字格式化
        String numStateCN = String.format(Locale.ENGLISH, ratestr.toString(), num);
        //加正负号
        byte value = (byte) (Double.compare(num, 0.0));
        // Double.compare yields -1, 0 or 1 here, so only positive values get "+": 1.5 gives
        // "+1.50", -1.5 keeps "-1.50", and negative zero compares below 0.0 and gets no plus.
        if (value > 0) {
            return "+" + numStateCN;
        }
        return numStateCN;
    }

    /**
     * 去掉数字后面无用的零
     */
    public static String formatTrimmed(int dighit, float num) {
        // Rounds HALF_UP first, then strips zeros: formatTrimmed(2, 1.5f) goes from "1.50" to
        // "1.5", and 100f goes from "100.00" to "1E+2", which toPlainString prints as "100".
        return new BigDecimal(formatPlain(dighit, num)).stripTrailingZeros().toPlainString();
    }

    /**
     * 格式化某个数为指定的小数位数,四舍五入
     * 123.00 ---> 123.00
     * 0.0002 ---> 0.00
     * 0.2    ---> 0.20
     */
    public static String formatPlain(int dighit, double num) {
        // BigDecimal cannot hold NaN or infinity, so these come back as "NaN", "Infinity" or
        // "-Infinity".
        if (Double.isNaN(num) || Double.isInfinite(num)) {
            return String.valueOf(num);
        }
        // String.valueOf gives the shortest decimal form of the double, so 2.675 with two places
        // rounds to "2.68", and 0.0002 gives "0.00".
        return new BigDecimal(String.valueOf(num)).setScale(dighit, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 字符串数字格式化，解析失败时返回默认值
     *
     * @param rate     小数位后面拼接的位数
     * @param number   传进来的数字
     * @param defValue 如果为空时候的值
     */
    public static String formatStringOrDefault(int rate, String number, String defValue) {
        try {
            // Null or unparseable input throws here and is answered with defValue; a parsed value
            // is boxed, so formatOrDefault always formats it with grouping.
            final double original = Double.parseDouble(number);
            return CommonUtils.formatOrDefault(rate, original, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double parseDoubleSafe(String value) {
        double result = 0;
        try {
            // Null or unparseable input yields 0.
            result = Double.parseDouble(value);
        } catch (Exception throwable) {
            return result;
        }
        return result;
    }

    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝ 精度 && 判零  ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝

    /**
     * 按字符串原有的小数位数格式化，无法解析时按0处理
     */
    public static String formatAutoScale(String number) {
        // Null or empty input is returned as it is, not formatted as zero.
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        int dighit = 0;
        // Decimals are counted after the first '.', so "12.340" keeps 3 and gives "12.340", and
        // "1234.5" gives "1,234.5"; a '.' at index 0 counts as no decimals, and unparseable text
        // is formatted as 0.
        int mindex = number.indexOf(".");
        if (mindex > 0) {
            dighit = number.length() - mindex - 1;
        }
        return CommonUtils.formatNumber(dighit, CommonUtils.parseDoubleSafe(number));
    }

    /**
     * 四舍五入
     */
    public static double roundHalfUp(double value, int places) {
        // Negative places are rejected before any rounding.
        if (places < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal result = new BigDecimal(Double.toString(value));
        // Dividing by 1 at the given scale rounds like setScale, and Double.toString keeps the
        // short decimal form, so roundHalfUp(2.345, 2) gives 2.35.
        return result.divide(new BigDecimal("1"), places, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 不四舍五入，保留指定小数位数
     */
    public static double roundDown(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal result = new BigDecimal(Double.toString(value));
        // ROUND_DOWN truncates toward zero: roundDown(-1.239, 2) gives -1.23.
        return result.divide(new BigDecimal("1"), places, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * 向上舍入，保留指定小数位数
     */
    public static double roundUp(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal result = new BigDecimal(Double.toString(value));
        // ROUND_UP rounds away from zero: roundUp(1.231, 2) gives 1.24 and roundUp(-1.231, 2)
        // gives -1.24.
        return result.divide(new BigDecimal("1"), places, BigDecimal.ROUND_UP).doubleValue();
    }

    /**
     * 判断接近0
     */
    public static boolean isZero(double value) {
        // The interval is open, so exactly 1e-8 or -1e-8 is not treated as zero.
        return value > -0.00000001 && value < 0.00000001;
    }

    /**
     * 空值按0处理后判断接近0
     */
    public static boolean isNullOrZero(Double value) {
        // Null counts as zero, so isNullOrZero(null) is true.
        return isZero(doubleOrZero(value));
    }

    /**
     * 判空后
     */
    public static float floatOrZero(Float result) {
        return result != null ? result : 0;
    }

    /**
     * 判空后
     */
    public static double doubleOrZero(Double result) {
        return result != null ? result : 0;
    }

    /**
     * 判空
     */
    public static String dashIfEmpty(String result) {
        return TextUtils.isEmpty(result) ? "--" : result;
    }

    public static String formatTwoDecimals(Double result) {
        // Null is formatted as 0, giving "0.00"; values are grouped, so 1234.5 gives "1,234.50".
        return formatNumber(2, result);
    }

    /**
     * 判空后按指定小数位数四舍五入
     */
    public static String formatBoxed(int decimal, Double result) {
        // Null gives zero at the given scale, such as "0.00" for 2 decimals; rounding is HALF_UP
        // with no grouping, unlike formatTwoDecimals.
        return formatPlain(decimal, doubleOrZero(result));
    }

    /**
     * 脱敏
     * 邮箱置处理
     */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int i = email.indexOf('@');
        // With no '@' (index -1), or with '@' at index 0 or 1, the address is returned unmasked.
        if (i <= 1) {
            return email;
        } else if (i <= 4) {
            builder.append(email.charAt(0));
            builder.append("****".substring(0, i - 1));
        } else {
            builder.append(email.substring(0, Math.min(i - 4, 3)));
            builder.append("****");
        }
        // The '@' and the whole domain are always kept.
        builder.append(email.substring(i));
        return builder.toString();
    }

    /**
     * Base64解码
     * 解码BASE64
     */
    public static Bitmap decodeBitmap(String base64) {
        Bitmap bitmap = null;
        try {
            // A null string throws here and is caught, and so is invalid Base64; in those cases,
            // and when the bytes are not a decodable image, the method returns null.
            if (base64.contains(",")) {
                base64 = base64.substring(base64.lastIndexOf(","));
            }
            byte[] base64Bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.length);
        } catch (Exception e) {
            Logger2.error("Utils",e);
        }
        return bitmap;
    }

    /**
     * Base64编码
     * 获取文件的Base64
     */
    public static String readFileBase64(File file) {
        String encoded = null;
        FileInputStream input = null;
        try {
            // A null file yields an empty string, while an IOException yields null.
            if (file == null) {
                return "";
            }
            input = new FileInputStream(file);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            encoded = encodeBase64(buffer);
        } catch (IOException e) {
            Logger2.error("Utils",e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger2.error("Utils",e);
                }
            }
        }
        return encoded;
    }

    /**
     * 对byte数据做encode处理
     */
    public static String encodeBase64(byte[] data) {
        try {
            // NO_WRAP keeps the output on one line without line breaks; any failure is logged and
            // null is returned.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception ex) {
            Logger2.error("Utils",ex);
        }
        return null;
    }
}
