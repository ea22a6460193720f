package toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the app's toast: white text on a dark rounded box, on a red box for errors (type 1).
 */
public final class ToastHelper {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ERROR = 1;

    private ToastHelper() {
    }

    /**
     * @param centered shown in the middle of the screen instead of near the bottom
     * @param type     TYPE_NORMAL or TYPE_ERROR
     * @param yOffset  vertical offset in pixels from the toast's position
     */
    public static void show(Context context, CharSequence message, boolean longToast, boolean centered, int type, int yOffset) {
        if (context == null || TextUtils.isEmpty(message)) return;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        float density = app.getResources().getDisplayMetrics().density;
        TextView text = new TextView(app);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        int padH = (int) (16 * density), padV = (int) (10 * density);
        text.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(6 * density);
        background.setColor(type == TYPE_ERROR ? Color.parseColor("#E6E8433F") : Color.parseColor("#E6333333"));
        text.setBackground(background);
        Toast toast = new Toast(app);
        toast.setView(text);
        toast.setDuration(longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (centered) {
            toast.setGravity(Gravity.CENTER, 0, yOffset);
        } else if (yOffset != 0) {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        }
        toast.show();
    }
}
