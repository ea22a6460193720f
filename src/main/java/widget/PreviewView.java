/*
 * Shows a progress spinner centred in a frame that fills the container. ErrorLogger.show() puts it
 * in place of the other states while recognition runs.
 */
package widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shown while the picked pictures are being recognised: a progress indicator.
 */
public class PreviewView extends ErrorLogger {

    public PreviewView(ViewGroup container) {
        super(container);
    }

    @Override
    protected View createView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        ProgressBar progress = new ProgressBar(context);
        // Wrap-content size with CENTER gravity keeps the spinner at its natural size in the
        // middle of the full-size frame.
        layout.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }
}
