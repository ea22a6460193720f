/*
 * Measures and cuts strings by a display width in which characters in the CJK ideograph range
 * count 2 and every other char counts 1. truncate and truncateWithEllipsis share that rule, and
 * trimLeadingSpaces strips leading space characters.
 */
package app.optional;

import android.text.TextUtils;

public class TextWidthUtils {
        public static int getStringWidth(String str) {
                int widthBytes = 0;
                // Each char is examined on its own, so a surrogate pair counts as two units.
                for (int j = 0; j < str.length(); j += 1) {
                        String test = str.substring(j, j + 1);
                        if (test.matches("[一-龥]")) {
                                widthBytes += 2;
                        } else {
                                widthBytes += 1;
                        }
                }
                return widthBytes;
        }

        public static String truncate(String str, int num) {
                return truncateWithEllipsis(str, num, false);
        }

        public static String trimLeadingSpaces(String str) {
                StringBuilder stringBuilder = new StringBuilder(str);
                int count = 0;
                // Only the space character is stripped; tabs and other whitespace stay. For "  ab"
                // count reaches 2 and the result is "ab".
                while (count < stringBuilder.length() && stringBuilder.charAt(count) == ' ') {
                        count = count + 1;
                }
                if (count != 0) {
                        stringBuilder.delete(0, count);
                }
                return stringBuilder.toString();
        }

        /**
         * Keeps characters while the running width stays at most len, and returns null or empty
         * input unchanged. Example: "ab中c" with len 3 gives widths 1, 2, then 4, so the result is
         * "ab", or "ab..." when addEllipsis is true. The ellipsis is added on top of len.
         */
        public static String truncateWithEllipsis(String str, int len, boolean addEllipsis) {
                if (TextUtils.isEmpty(str)) {
                        return str;
                }
                StringBuilder sub = new StringBuilder();
                int strLenByte = 0;
                for (int i = 0; i < str.length(); i++) {
                        String ch = str.substring(i, i + 1);
                        if (ch.matches("[\u4e00-\u9fa5]")) {
                                strLenByte += 2;
                        } else {
                                strLenByte += 1;
                        }
                        if (strLenByte <= len) {
                                sub.append(ch);
                        } else {
                                if (addEllipsis) {
                                        sub.append("...");
                                }
                                break;
                        }
                }
                return sub.toString();
        }
}
