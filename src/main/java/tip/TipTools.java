package tip;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Toasts, dialogs and the loading indicator, as the basic module asks for them through
 * SingleManager.getTipTools(); the app registers its implementation (DialogProvider) at start.
 */
public interface TipTools {

    interface Callback {
        void onClick();
    }

    interface ItemClickListener {
        void onItemClick(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    /** 列表对话框，selectedIndexes 为选中项 */
    Dialog showListDialog(Activity activity, CharSequence title, CharSequence[] items, int[] selectedIndexes,
                          ItemClickListener itemClickListener);

    /** 确认对话框，回调为空时按钮只关闭对话框 */
    Dialog showDialog(Activity activity, CharSequence title, CharSequence content,
                      CharSequence positiveText, Callback positiveCallback,
                      CharSequence negativeText, Callback negativeCallback, boolean isCancel);

    void showToast(String message);

    /** 错误提示 */
    void showError(String content);

    /** 加载框，gravityFinish 毫秒后自动关闭，0 表示不自动关闭 */
    void showLoading(Activity activity, CharSequence content, long gravityFinish);

    void dismissLoadingDialog();
}
