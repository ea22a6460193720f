/*
 * Turns Chinese text into Latin pinyin with the pinyin4j library, either as full lowercase
 * syllables without tone marks or as one letter per character. Both methods walk the input one
 * char at a time. For each character they take only the first reading pinyin4j returns, so a
 * character with several readings always gets the first one listed. Anything they do not convert
 * is copied through unchanged. The two methods share no state.
 */
package app.util;

import com.yx.basic.utils.log.Logger2;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {


    public static String toPinyin(String input) {
        char[] chars = input.toCharArray();
        String[] pinyin = new String[chars.length];
        String out = "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        //设置大小写
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        //设置声调格式（不带声调）
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        //设置u:的格式
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (char ch : chars) {
                // Matches a single ideograph in U+4E00..U+9FA5; Latin letters, digits, punctuation
                // and ideographs outside this range are appended as they are.
                String regex = "[\\u4E00-\\u9FA5]+";
                String chs = Character.toString(ch);
                if (chs.matches(regex)) {
                    // Index 0 keeps only the first reading, lowercase, with no tone, and with ü
                    // written as v.
                    out += PinyinHelper.toHanyuPinyinStringArray(ch, format)[0];
                } else {
                    out += Character.toString(ch);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // If the format combination is rejected, the error is logged and whatever was built
            // before the failing character is returned.
            Logger2.error("PinyinUtils", e);
        }
        return out;
    }

    public static String getPinyinInitials(String hanzi) {
        StringBuilder initials = new StringBuilder();
        for (int j = 0; j < hanzi.length(); j++) {
            /**
             * 取出hanzi中的每个字符
             */
            char word = hanzi.charAt(j);
            /**
             * 利用Pinyin4j将字符转换成拼音
             */
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(word);
            // pinyin4j returns null for characters it cannot read, and those characters are kept
            // as they are; otherwise the first letter of the first reading is used.
            if (pinyins != null) {
                initials.append(pinyins[0].charAt(0));
            }else{
                initials.append(word);
            }
        }
        return initials.toString();
    }
}
