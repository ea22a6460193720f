package widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fentalor.stock.R;

/**
 * Recognition failed (network or picture error): a message and a button to pick pictures again.
 */
public class ErrorView extends ErrorLogger {
    private final Runnable retryAction;

    public ErrorView(ViewGroup container, Runnable retryAction) {
        super(container);
        this.retryAction = retryAction;
    }

    @Override
    protected View createView(Context context) {
        return messageWithAction(context, R.string.network_error_try_again, R.string.addstock_photo_take_photo, retryAction);
    }
}
