package widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fentalor.stock.R;

/**
 * Nothing was recognised: a "no data" message and a button to pick pictures again.
 */
public class EmptyView extends ErrorLogger {
    private final Runnable retryAction;

    public EmptyView(ViewGroup container, Runnable retryAction) {
        super(container);
        this.retryAction = retryAction;
    }

    @Override
    protected View createView(Context context) {
        return messageWithAction(context, R.string.empty_default, R.string.addstock_photo_take_photo, retryAction);
    }
}
