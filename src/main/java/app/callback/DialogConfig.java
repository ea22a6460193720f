package app.callback;

/**
 * What a dialog, popup or list row hands back to its owner when the user picks or closes: the
 * chosen value, index, or the dialog itself.
 */
public interface DialogConfig<T> {
    void onResult(T result);
}
