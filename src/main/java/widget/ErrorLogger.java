package widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * One state of a content area (preview, empty, error, ...): show() puts its view in the container
 * in place of whatever the container showed before. The view is built once, on first show().
 */
public abstract class ErrorLogger {
    protected final ViewGroup container;
    private View view;

    protected ErrorLogger(ViewGroup container) {
        this.container = container;
    }

    protected abstract View createView(Context context);

    public void show() {
        if (view == null) {
            view = createView(container.getContext());
        }
        if (view.getParent() == container && container.getChildCount() == 1) return;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A centred message with a button under it that runs [action].
     */
    protected static View messageWithAction(Context context, @StringRes int message, @StringRes int button, Runnable action) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        Button retry = new Button(context);
        retry.setText(button);
        retry.setOnClickListener(v -> {
            if (action != null) action.run();
        });
        layout.addView(retry);
        return layout;
    }
}
