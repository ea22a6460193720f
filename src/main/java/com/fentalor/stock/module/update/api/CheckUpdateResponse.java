/*
 * Holds the result of an app-update check. getContentSpan turns its content text into display text
 * with every bracketed segment in bold.
 */
package com.fentalor.stock.module.update.api;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fentalor.stock.bean.KeyValuePair;

@Keep
public class CheckUpdateResponse implements Serializable {
    public boolean mainland;
    public boolean update;
    public String versionNo;
    public String title;
    public String content;
    public String fileUrl;
    public String md5;
    public String filePath;
    public int updateMode;
    public long systemTime;
    public int times;
    public int seconds;

    /**
     * Returns start and end-exclusive index pairs for each non-overlapping match, in order of
     * appearance.
     */
    private ArrayList<KeyValuePair<Integer, Integer>> match(String content, String regexS) {
        ArrayList<KeyValuePair<Integer, Integer>> ret = new ArrayList<>();
        Pattern p = Pattern.compile(regexS);
        Matcher m = p.matcher(content);
        while (m.find()) {
            ret.add(new KeyValuePair<>(m.start(), m.end()));
        }
        return ret;
    }

    public CharSequence getContentSpan() {
        ArrayList<KeyValuePair<Integer, Integer>> matches = new ArrayList<>();
        // Both ASCII and full-width brackets are matched, and the brackets themselves are bolded.
        // Example: "Fix [login] bug" gets bold on 4..11. Spans from the two patterns may overlap.
        matches.addAll(match(content, "\\[(.*?)]"));
        matches.addAll(match(content, "\\【(.*?)】"));
        if (matches.isEmpty()) {
            // With no brackets the plain String is returned without building a span.
            return content;
        }
        SpannableString spannableString = new SpannableString(content);
        for (KeyValuePair<Integer, Integer> match : matches) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), match.key, match.value, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }
}
