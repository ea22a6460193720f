/*
 * Flips an EditText between the hidden and visible text-password input types and swaps the eye
 * icon to match. The cursor is kept where it was across the change.
 */
package com.fentalor.stock.utils;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.fentalor.stock.R;

public class PasswordToggle {

    public static void togglePasswordVisibility(EditText editText, ImageView toggleImgView) {

        // Only the start is saved, so a selected range collapses to a caret at its start after the
        // type change.
        int selectionStart = editText.getSelectionStart();
        int inputType = editText.getInputType();

        // 如果当前是密码隐藏，改为密码可见
        if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            toggleImgView.setImageResource(R.drawable.pwd_see);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else { // 如果当前是密码可见，改为密码隐藏
            // Any other input type, such as a number password, matches neither branch, so both the
            // type and the icon stay as they are.
            if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                toggleImgView.setImageResource(R.drawable.pwd_hide);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }

        // 恢复光标位置
        editText.setSelection(selectionStart);
    }

}
