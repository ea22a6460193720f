package update;

import android.text.TextUtils;

import com.fentalor.stock.module.update.api.CheckUpdateResponse;
import com.fentalor.stock.module.update.api.UpdateLoader;
import com.fentalor.stock.module.update.view.UpdateDialogActivity;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.utils.log.Logger2;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Asks the server whether a newer version exists on behalf of the main screen: a newer version
 * lights the "new version" mark (UpdateManager), and a forced one (updateMode 1) opens the update
 * dialog's tip page (its version and notes) at once; any other is handed on for a background download.
 */
public class FieldCodec {
    private static final String TAG = "UpdateCheck";
    private final BaseActivity activity;

    public FieldCodec(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * onFound gets a found update; onFailed runs when the check could not be made.
     */
    void check(Consumer<CheckUpdateResponse> onFound, Runnable onFailed) {
        new UpdateLoader().checkAppUpdate(AppGlobal.getChannel())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isSuccess() || response.getData() == null) {
                        onFailed.run();
                        return;
                    }
                    CheckUpdateResponse info = response.getData();
                    if (!info.update) {
                        return;
                    }
                    UpdateManager.getInstance().setHasNewVersion(true);
                    if (info.updateMode != 1) {
                        onFound.accept(info);
                    } else if (!TextUtils.equals(AppGlobal.getChannel(), "googleplay")) {
                        // As on the About page, the Google Play channel never shows the app's own dialog.
                        UpdateDialogActivity.launch(activity, info, UpdateDialogActivity.tipPageMode);
                    }
                }, e -> {
                    Logger2.e(TAG, e);
                    onFailed.run();
                });
    }
}
