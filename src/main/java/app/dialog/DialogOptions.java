package app.dialog;

import android.app.Activity;

/**
 * Options a dialog is shown with.
 */
public final class DialogOptions {

    private DialogOptions() {
    }

    /**
     * Callback of the dialog that a timeout hands on to.
     */
    public interface DialogCallback {
    }

    /**
     * A loader callback that closes the loader after getDuration milliseconds and then calls
     * onTimeout.
     */
    public abstract static class TimeoutOptions extends BaseLoader.Callback {
        public abstract long getDuration();

        public abstract DialogCallback getCallback();

        public abstract void onTimeout(Activity activity);
    }
}
