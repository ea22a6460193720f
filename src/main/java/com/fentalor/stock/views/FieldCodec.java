package com.fentalor.stock.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * The base of the app's bottom sheets shown as popups: full width, as high as its content,
 * dismissed by a tap outside or Back. Subclasses may dim the activity behind it in setupWindow;
 * dismissing restores the activity's window.
 */
public class FieldCodec extends PopupWindow implements PopupWindow.OnDismissListener {
    private final Activity hostActivity;

    public FieldCodec(Activity activity) {
        super(activity);
        this.hostActivity = activity;
        setOnDismissListener(this);
    }

    /**
     * Sizes the popup; called by subclasses once they are set up.
     */
    protected void setupWindow() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Makes the popup take focus and close on a tap outside; called after its content is set.
     */
    protected void setupPopup() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = hostActivity.getWindow().getAttributes();
        params.alpha = 1f;
        hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        hostActivity.getWindow().setAttributes(params);
    }
}
