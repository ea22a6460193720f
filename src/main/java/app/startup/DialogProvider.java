/*
 * Adapts the TipTools dialog, loading and toast calls to DialogUtils, converting argument types on
 * the way. The item array becomes a list, and listener and callback interfaces are wrapped in
 * lambdas that forward to small static helpers. A positive timeout becomes a TimeoutOptions
 * object. The class keeps no state, so each call stands alone.
 */
package app.startup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.dialog.DialogOptions;
import app.dialog.DialogUtils;

import com.acer.king.sec.hk.R;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.List;

import tip.TipTools;

/**
 * utl-api {@link TipTools} 的 app 端实现，委托给 cis 模块的 {@link DialogUtils}。
 */
public class DialogProvider implements TipTools {

    @Override
    public Dialog showListDialog(Activity activity, CharSequence title,
            CharSequence[] items, int[] selectedIndexes, ItemClickListener itemClickListener) {
        // Arrays.asList wraps the array as a fixed-size list view without copying, and a null
        // items array throws a NullPointerException here.
        List<CharSequence> list = Arrays.asList(items);
        // The lambda is passed even when the listener is null, and dispatchItemClick does the null
        // check, so clicks are then simply ignored.
        return DialogUtils.showListDialog(activity, list,
                (dialog, itemView, position, text) ->
                        dispatchItemClick(itemClickListener, dialog, itemView, position, text),
                true, title);
    }

    @Override
    public void dismissLoadingDialog() {
        DialogUtils.dismissLoadingDialog();
    }

    @Override
    public Dialog showDialog(Activity activity, CharSequence title, CharSequence content,
            CharSequence positiveText, Callback positiveCallback,
            CharSequence negativeText, Callback negativeCallback, boolean isCancel) {
        // A null callback is passed on as null rather than wrapped, so DialogUtils gets no action
        // for that button. A non-null one is invoked through the run helpers.
        return DialogUtils.showDialogWithTexts(activity, title, content,
                positiveText, positiveCallback == null ? null : () -> {
                    runPositiveCallback(positiveCallback);
                },
                negativeText, negativeCallback ==null?null:() -> {
                    runNegativeCallback(negativeCallback);
                }, isCancel);
    }

    private static void runNegativeCallback(Callback negativeCallback) {
        negativeCallback.onClick();
    }
    private static void dispatchItemClick(ItemClickListener itemClickListener, MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (itemClickListener!=null){
            itemClickListener.onItemClick(dialog,itemView,position,text);
        }
    }

    private static void runPositiveCallback(Callback positiveCallback) {
        positiveCallback.onClick();
    }

    @Override
    public void showToast(String message) {
        DialogUtils.showSimpleToast(message);
    }

    @Override
    public void showLoading(Activity activity, CharSequence content, long gravityFinish) {

        // Missing content falls back to a string resource, and a gravityFinish of zero or less
        // passes no timeout options. For example, 3000 yields options whose getDuration returns
        // 3000.
        DialogUtils.showLoadingWithCallback(activity, content == null ? activity.getString(R.string.cev) : content, gravityFinish <= 0 ? null : new DialogOptions.TimeoutOptions() {
            @Override
            public long getDuration() {
                return gravityFinish;
            }

            @Override
            public DialogOptions.DialogCallback getCallback() {
                return null;
            }

            @Override
            public void onTimeout(Activity activity) {

            }
        });
    }

    @Override
    public void showError(String content) {
        DialogUtils.showErrorToast(content);
    }
}
