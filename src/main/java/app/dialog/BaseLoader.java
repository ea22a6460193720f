package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.acer.king.sec.hk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading dialog: a spinner with an optional title and a message. Every loader shown is kept
 * until it is dismissed, so dismissAll closes all of them.
 */
public class BaseLoader extends Dialog {
    private static final List<BaseLoader> SHOWING = new ArrayList<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final TextView titleView;
    private final TextView messageView;
    private final Runnable timeoutTask = this::onTimeout;
    private Callback callback;

    protected BaseLoader(Activity activity, CharSequence text, boolean cancelable) {
        super(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        titleView = new TextView(activity);
        messageView = new TextView(activity);
        content.addView(titleView);
        content.addView(messageView);
        setContentView(content);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        setTexts(null, text);
        setOnDismissListener(dialog -> {
            HANDLER.removeCallbacks(timeoutTask);
            SHOWING.remove(this);
        });
    }

    /**
     * Shows a new loader over the activity; returns null when the activity is gone or finishing.
     */
    public static BaseLoader create(Activity activity, CharSequence text, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        BaseLoader loader = new BaseLoader(activity, text, cancelable);
        loader.show();
        SHOWING.add(loader);
        return loader;
    }

    public static void dismissAll() {
        for (BaseLoader loader : new ArrayList<>(SHOWING)) {
            loader.dismiss();
        }
    }

    public void setTexts(CharSequence title, CharSequence message) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? TextView.GONE : TextView.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    /**
     * A callback with a timeout closes the loader once its duration has passed.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
        HANDLER.removeCallbacks(timeoutTask);
        if (callback instanceof DialogOptions.TimeoutOptions) {
            long duration = ((DialogOptions.TimeoutOptions) callback).getDuration();
            if (duration > 0) {
                HANDLER.postDelayed(timeoutTask, duration);
            }
        }
    }

    private void onTimeout() {
        dismiss();
        if (callback instanceof DialogOptions.TimeoutOptions) {
            ((DialogOptions.TimeoutOptions) callback).onTimeout(activity);
        }
    }

    /**
     * Supplies a loader's texts once it is bound to the activity that shows it.
     */
    public static class Callback {
        protected Activity activity;

        public void bind(Activity activity) {
            this.activity = activity;
        }

        public CharSequence getTitle() {
            return null;
        }

        public CharSequence getMessage() {
            return null;
        }
    }

    /**
     * The plain loading text and no title.
     */
    public static class DefaultCallback extends Callback {
        @Override
        public CharSequence getMessage() {
            return activity.getString(R.string.cev);
        }
    }
}
