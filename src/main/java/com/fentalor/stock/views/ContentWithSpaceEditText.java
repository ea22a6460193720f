package com.fentalor.stock.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that shows its content in space-separated groups by content type: 0 phone number (3 4 4),
 * 1 bank card number (groups of 4), 2 identity card number (6 8 4); any other type keeps the text as typed.
 * getTextWithoutSpace() gives the content without the spaces.
 */
public class ContentWithSpaceEditText extends AppCompatEditText {
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_BANK_CARD = 1;
    public static final int TYPE_ID_CARD = 2;

    private int contentType = -1;
    private boolean formatting;

    public ContentWithSpaceEditText(Context context) {
        this(context, null);
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                format(s);
            }
        });
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
        if (contentType == TYPE_PHONE || contentType == TYPE_BANK_CARD) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        Editable text = getText();
        if (text != null) {
            format(text);
        }
    }

    public String getTextWithoutSpace() {
        Editable text = getText();
        return text == null ? "" : text.toString().replace(" ", "");
    }

    private int[] groups() {
        switch (contentType) {
            case TYPE_PHONE:
                return new int[]{3, 4, 4};
            case TYPE_BANK_CARD:
                return new int[]{4, 4, 4, 4, 4};
            case TYPE_ID_CARD:
                return new int[]{6, 8, 4};
            default:
                return null;
        }
    }

    private void format(Editable s) {
        int[] groups = groups();
        if (formatting || groups == null) {
            return;
        }
        String plain = s.toString().replace(" ", "");
        StringBuilder spaced = new StringBuilder();
        int index = 0;
        for (int i = 0; i < groups.length && index < plain.length(); i++) {
            int end = i == groups.length - 1 ? plain.length() : Math.min(plain.length(), index + groups[i]);
            if (spaced.length() > 0) {
                spaced.append(' ');
            }
            spaced.append(plain, index, end);
            index = end;
        }
        if (spaced.toString().equals(s.toString())) {
            return;
        }
        int cursor = getSelectionEnd();
        int digitsBefore = cursor < 0 ? plain.length() : s.subSequence(0, Math.min(cursor, s.length())).toString().replace(" ", "").length();
        formatting = true;
        s.replace(0, s.length(), spaced);
        formatting = false;
        int position = 0;
        for (int seen = 0; position < spaced.length() && seen < digitsBefore; position++) {
            if (spaced.charAt(position) != ' ') {
                seen++;
            }
        }
        setSelection(position);
    }
}
