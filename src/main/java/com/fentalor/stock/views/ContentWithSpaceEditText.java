package com.fentalor.stock.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that shows what is typed in space-separated groups chosen by the content type: 2 an ID card or passport
 * number as 6, 8 and 4 characters, 3 a Hong Kong identity card number in groups of 4; any other type (-1: unset)
 * adds no spaces. The last group size repeats. getTextWithoutSpace() gives the text as typed.
 */
public class ContentWithSpaceEditText extends AppCompatEditText {

    private int contentType = -1;
    private boolean formatting;

    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                format(s);
            }
        });
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
        format(getText());
    }

    public String getTextWithoutSpace() {
        Editable text = getText();
        return text == null ? "" : text.toString().replace(" ", "");
    }

    private int[] groupSizes() {
        switch (contentType) {
            case 2:
                return new int[]{6, 8, 4};
            case 3:
                return new int[]{4};
            default:
                return null;
        }
    }

    private void format(Editable s) {
        int[] groups = groupSizes();
        if (formatting || s == null || groups == null) {
            return;
        }
        String raw = s.toString().replace(" ", "");
        StringBuilder spaced = new StringBuilder();
        int group = 0;
        int next = groups[0];
        for (int i = 0; i < raw.length(); i++) {
            if (i == next) {
                spaced.append(' ');
                group = Math.min(group + 1, groups.length - 1);
                next += groups[group];
            }
            spaced.append(raw.charAt(i));
        }
        if (spaced.toString().contentEquals(s)) {
            return;
        }
        // The caret stays after the same typed character.
        int before = 0;
        for (int i = 0; i < Math.max(getSelectionEnd(), 0) && i < s.length(); i++) {
            if (s.charAt(i) != ' ') before++;
        }
        formatting = true;
        s.replace(0, s.length(), spaced);
        formatting = false;
        int position = 0;
        for (int seen = 0; position < s.length() && seen < before; position++) {
            if (s.charAt(position) != ' ') seen++;
        }
        setSelection(position);
    }
}
