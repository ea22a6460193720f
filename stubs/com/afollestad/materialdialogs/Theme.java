// Stand-in for material-dialogs' Theme (com.afollestad.materialdialogs): see MaterialDialog.
package com.afollestad.materialdialogs;

import android.graphics.Color;

public enum Theme {
    /**
     * Colours are fixed here, while the library's Theme enum has just its two constants and
     * carries no colours.
     */
    LIGHT(Color.WHITE, 0xDE000000), DARK(0xFF424242, Color.WHITE);

    final int backgroundColor;
    final int textColor;

    Theme(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }
}
