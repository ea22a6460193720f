/*
 * Static helpers that build, show and wire up dialogs, bottom sheets, loading indicators and
 * toasts for Android activities, mostly by filling a CommonDialog.builder or a
 * MaterialDialog.Builder and attaching click handlers that dismiss the dialog and then call the
 * caller's listener. Most public methods are thin overloads that supply default strings, flags and
 * gravity and then funnel into a few core builders: showFullDialog and showDialogWithCallbacks for
 * text dialogs, showCustomDialog and showCustomMessageDialog for input dialogs,
 * showAutoDismissImage for image popups, and layout-specific builders for the rest. Many entry
 * points return null when the activity is null or finishing, so callers must null-check the
 * returned dialog. Toasts are posted to the handler from SingleManager when called off the main
 * thread. The loading indicator is a BaseLoader that is closed globally through
 * dismissLoadingDialog, which the fund-account switch flow relies on after its network call.
 */
package app.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.arch.core.util.Function;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.acer.king.sec.hk.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.bean.ItemInfo;
import com.fentalor.stock.bean.KeyValuePair;
import com.fentalor.stock.module.user.OnlineServiceActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.module.web.OpenAccountActivity;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.GlideUtil;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.utils.TradeConfigManager;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.itemdivider.CommonItemDivider;
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.Theme;

import app.feature2.TradeFeature;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import injector.ViewHolder;

import observer.ResponseObserver;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

import toast.ToastHelper;

import app.trade.TradeDialogs;

import app.util.AppUtils;
import app.util.UiUtil;

import dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds no fields; every member is static, and each dialog keeps its listeners only inside the
 * lambdas attached to its views, so nothing outlives the dialog except what the listeners
 * themselves retain.
 */
public final class DialogUtils {


    /**
     * Called when the user confirms. Most paths check for null first, but dismissAndConfirm and
     * dismissAndConfirmAlt call it directly, so showTwoButtonDialog, the showNoticeDialog methods
     * and showMessageWithConfirm need a non-null listener.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Called when the user taps a cancel control; every path that uses it in this class checks it
     * for null first, so passing null is allowed.
     */
    public interface CancelListener {
        void onCancel();
    }

    /**
     * Shows the pairs as a bottom-sheet list: each key is the main text and each non-empty value a
     * subtitle. A tap reports the row position and the pair's value, not its key, to the listener
     * and then dismisses.
     */
    public static CommonDialog showItemListDialog(final Activity activity,
                                                  final List<KeyValuePair<String, String>> pairList, String title,
                                                  final MaterialDialog.ListCallback listener) {
        // A finishing activity cannot host a new window, so the method returns null instead, and
        // callers must handle that null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        // create() rather than show(), so the window, list and adapter can be configured before
        // the dialog appears at the show() call further down.
        final CommonDialog dialog = CommonDialog.builder(activity)
                .layout(R.layout.wg) //设置弹窗内容
                .cancelable(true)
                .create();

        // These attributes are edited on the window's current parameters; together with bottom
        // gravity they stretch the sheet to full width and apply the R.style.ll window animation.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();//获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.windowAnimations = R.style.ll;

        dialog.getWindow().setGravity(Gravity.BOTTOM);


        BaseApplication.getInstance().getResources();
        RecyclerView content = (RecyclerView) dialog.getView(R.id.q75);

        content.setLayoutManager(new LinearLayoutManager(activity));

        SlimAdapter.create()
                .register(R.layout.w5, new SlimInjector<KeyValuePair<String, String>>() {
                    @Override
                    public void onInject(KeyValuePair<String, String> data, ViewHolder<? extends ViewHolder> holder) {
                        // The position is compared with the list size so only the final row hides
                        // R.id.ax; with three pairs, row 2 hides it and rows 0 and 1 show it. Both
                        // branches are needed because recycled holders may carry the state of
                        // another row.
                        if (holder.getPosition() == pairList.size() - 1) {
                            holder.setGone(R.id.ax);
                        } else {
                            holder.setVisible(R.id.ax);
                        }
                        holder.setText(R.id.qnq, data.getKey());

                        TextView txtSubTitle = (TextView) holder.findView(R.id.g38);
                        // TextUtils.isEmpty treats null and "" alike, so either value collapses
                        // the subtitle to GONE instead of leaving an empty line.
                        if (!TextUtils.isEmpty(data.getValue())) {
                            txtSubTitle.setVisibility(View.VISIBLE);
                            txtSubTitle.setText(data.getValue());
                        } else {
                            txtSubTitle.setVisibility(View.GONE);
                        }

                        // The listener is reattached on every bind and captures the holder, so the
                        // position is read when the click happens, not when the row was bound.
                        holder.getItemView().setOnClickListener(
                                view -> handleItemClick(listener, holder, data, dialog, view)
                        );
                    }

                    // No MaterialDialog exists here, so null is passed as the first argument;
                    // listeners must not rely on it. The dialog is dismissed even when no listener
                    // was given.
                    private static void handleItemClick(MaterialDialog.ListCallback listener,
                                                        ViewHolder holder, KeyValuePair<String, String> data, CommonDialog dialog,
                                                        View view) {
                        if (listener != null) {
                            listener.onSelection(null, holder.getItemView(),
                                    holder.getPosition(), data.getValue());
                        }
                        dialog.dismiss();
                    }
                })
                .attachTo(content)
                .updateData(pairList);


        dialog.show();

        return dialog;
    }

    /**
     * Creates a non-cancelable loader showing the given text. When a callback is supplied it is
     * bound to the activity before being attached, and the loader is returned for the caller to
     * keep or dismiss.
     */
    public static BaseLoader showLoadingWithCallback(Activity activity, CharSequence text,
                                                     BaseLoader.Callback callback) {
        BaseLoader baseLoader = BaseLoader.create(activity, text, false);
        if (callback != null) {
            callback.bind(activity);
            baseLoader.setCallback(callback);
        }
        return baseLoader;
    }

    /**
     * Builds and shows a single-field input dialog with an empty initial edit text and the given
     * label, hint, input type, edit option and tip. Confirm and cancel go through the null-safe
     * Cdy helpers, so either listener may be null.
     */
    public static CommonDialog showCustomDialog(final Activity activity, String title,
                                                String hint, String text, String label, int imeOption,
                                                CommonDialog.InputListener listener, final ConfirmListener confirmListener,
                                                final CancelListener cancelListener, boolean editOption, String tip) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        return CommonDialog.builder(activity)
                .title(title)
                .editText(null)
                .editLabel(label)
                .editHint(hint)
                .showEdit(true)
                .inputType(imeOption)
                .editOption(editOption)
                .editTip(tip)
                .onConfirm(() -> notifyConfirmedCdy(confirmListener))
                .onCancel(() -> notifyCancelFromCdy(cancelListener))
                .inputListener(listener)
                .show();
    }

    /**
     * Same as showCustomMessageDialog with no hint.
     */
    public static CommonDialog showCustomMessage(Activity activity, String title,
                                                 String content, int inputType,
                                                 CommonDialog.InputListener listener, ConfirmListener confirmListener,
                                                 String confirmText, CancelListener cancelListener) {
        return showCustomMessageDialog(
                activity,
                title,
                null,
                content,
                inputType,
                listener,
                confirmListener,
                confirmText,
                cancelListener
        );
    }

    /**
     * Unlike showCustomDialog, this pre-fills the edit field with content and lets the caller set
     * the confirm button text; it returns null for a null or finishing activity.
     */
    public static CommonDialog showCustomMessageDialog(Activity activity, String title, String hint,
                                                       String content, int inputType,
                                                       CommonDialog.InputListener listener,
                                                       final ConfirmListener confirmListener,
                                                       String confirmText,
                                                       final CancelListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        return CommonDialog.builder(activity)
                .title(title)
                .editText(content)
                .editHint(hint)
                .showEdit(true)
                .inputType(inputType)
                .onConfirm(() -> notifyConfirmed(confirmListener))
                .confirmText(confirmText)
                .onCancel(() -> notifyCancelFromUbr(cancelListener))
                .inputListener(listener)
                .show();
    }

    /**
     * This helper and its Iyk, Uqf and Ubr counterparts below share one body: forward only when
     * the listener is non-null, which is why the dialogs built on them accept null listeners.
     */
    private static void notifyConfirmedCdy(ConfirmListener confirmListener) {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private static void notifyCancelFromCdy(CancelListener cancelListener) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Delegates with a null label, so the edit field shows no label text.
     */
    public static CommonDialog showDialogWithActionsNoSub(Activity activity, String title, String hint,
                                                          String text, int imeOption,
                                                          CommonDialog.InputListener listener, ConfirmListener confirmListener,
                                                          CancelListener cancelListener) {
        return showDialogWithActions(
                activity,
                title,
                hint,
                text,
                null,
                imeOption,
                listener,
                confirmListener,
                cancelListener
        );
    }

    /**
     * Long toast; showSimpleToast below is the short variant. Both reach showToastSafely with
     * centered set to false.
     */
    public static void showMessageToast(String message) {
        showToast(message, true);
    }

    public static void showSimpleToast(String message) {
        showToast(message, false);
    }

    /**
     * showLongToastRes resolves the string through ResUtils, while showSimpleToastRes uses the
     * application context's getString; both end in the same toast path.
     */
    public static void showLongToastRes(@StringRes int id) {
        showToast(ResUtils.getAppString(id), true);
    }

    public static void showSimpleToastRes(@StringRes int id) {
        showSimpleToast(BaseApplication.getInstance().getString(id));
    }

    /**
     * Core builder for text dialogs: title, message, confirm and cancel texts, content alignment,
     * back-press cancelability and message gravity are passed straight to CommonDialog, and the
     * confirm handler is always attached.
     */
    public static CommonDialog showFullDialog(Activity activity, CharSequence title,
                                              CharSequence message, CharSequence confirmText,
                                              final ConfirmListener confirmListener,
                                              CharSequence cancelText,
                                              final CancelListener cancelListener, int contentAlign,
                                              boolean cancelable, int gravity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        CommonDialog.Builder builder =
                CommonDialog.builder(activity)
                        .title(title)
                        .message(message)
                        .confirmText(confirmText)
                        .onConfirm(() -> notifyConfirmedIyk(confirmListener))
                        .cancelText(cancelText)
                        .contentAlign(contentAlign)
                        .cancelable(cancelable)
                        .messageGravity(gravity);

        // The cancel handler is attached only when cancel text is non-empty, so a cancel listener
        // passed with empty or null cancel text is never called; showAlertDialog relies on this by
        // passing "" to get a single-button dialog.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.onCancel(() -> notifyCancelFromIyk(cancelListener));
        }
        return builder.show();
    }

    private static void notifyConfirmedIyk(ConfirmListener confirmListener) {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private static void notifyCancelFromIyk(CancelListener cancelListener) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Two-button notice with fixed title and body strings; the confirm path calls the listener
     * without a null check, so a non-null listener is required.
     */
    public static void showNoticeDialogA(Activity activity, final ConfirmListener confirmListener) {
        showTwoButtonDialog(
                activity,
                ResUtils.getAppString(R.string.cvn),
                ResUtils.getAppString(R.string.q48),
                confirmListener
        );
    }

    /**
     * Shows a dialog whose whole content is the given layout and returns it already visible, or
     * null for a null or finishing activity.
     */
    public static CommonDialog createCustomDialog(Activity activity, @LayoutRes int layoutId,
                                                  boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        return CommonDialog.builder(activity)
                .layout(layoutId)
                .cancelable(cancelable)
                .show();
    }

    /**
     * Shows a non-cancelable disclaimer: scrolling text formatted with the app name, a close
     * control, and a confirm button toggled by a checkbox. Confirming sends a status update to the
     * server, and action runs only after that succeeds.
     */
    public static void showDisclaimerDialog(Activity activity, Function0<Unit> action) {
        final CommonDialog dialog = createCustomDialog(
                activity,
                R.layout.zb,
                false);
        // createCustomDialog returns null for a null or finishing activity, so nothing below may
        // run in that case.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog is already showing, so the width is written back with setAttributes to take
        // effect. Example: a 1080 px screen at density 3 gives 32 dp = 96 px per side, so the
        // width is 1080 − 192 = 888 px.
        attributes.width = UiUtil.getScreenWidth(BaseApplication.getInstance()) - UiUtil.dpToPx(32.0F) * 2;
        window.setAttributes(attributes);

        TextView tvContent = (TextView) dialog.findViewById(R.id.f7);
        // Without a movement method a TextView clips long text; ScrollingMovementMethod lets the
        // disclaimer scroll inside its fixed bounds.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvContent.setText(
                ResUtils.formatAppString(
                        R.string.gjq,
                        ResUtils.getAppString(com.yx.basic.R.string.app_name)
                )
        );

        // Closing through R.id.h1 dismisses without calling action and without any server request.
        dialog.findViewById(R.id.h1).setOnClickListener(
                view -> dismissDialogOnClick(dialog, view)
        );

        // The dialog stays open during the request; requestGreyRiskUpdate dismisses it only on a
        // successful response, so a failed request leaves the user on the disclaimer.
        TextView tvConfirm = (TextView) dialog.findViewById(R.id.ni);
        tvConfirm.setOnClickListener(view ->
                requestGreyRiskUpdate(activity, dialog, action, view)
        );

        // Tapping the R.id.e4 area flips the checkbox, so the whole row acts as the toggle; the
        // change listener below then mirrors the checked state onto the confirm button's enabled
        // state.
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.q6s);
        dialog.findViewById(R.id.e4).setOnClickListener(
                view -> toggleCheckBox(checkBox, view)
        );


        // Confirm is enabled exactly when the box is checked; its state before the first change
        // comes from the layout.
        checkBox.setOnCheckedChangeListener(
                (compoundButton, isChecked) -> setEnabledOnCheck(tvConfirm, compoundButton, isChecked)
        );
    }

    /**
     * Same shape as showNoticeDialogA with different strings; the listener must be non-null for
     * the same reason.
     */
    public static void showNoticeDialogB(Activity activity, final ConfirmListener confirmListener) {
        showTwoButtonDialog(
                activity,
                ResUtils.getAppString(R.string.cvi),
                ResUtils.getAppString(R.string.q4n),
                confirmListener
        );
    }


    /**
     * The cancel button text is supplied only when a cancel listener exists; otherwise null cancel
     * text makes showFullDialog skip the cancel handler, giving a single-button dialog.
     */
    public static CommonDialog showConfirmWithCancel(Activity activity, CharSequence title, CharSequence message, final ConfirmListener confirmListener, final CancelListener cancelListener) {
        return showDialogWithTexts(
                activity,
                title,
                message,
                ResUtils.getAppString(R.string.lf),
                confirmListener,
                cancelListener != null ? ResUtils.getAppString(R.string.na) : null,
                cancelListener,
                true);
    }

    /**
     * Same construction as showFullDialog, plus outsideCancelable, which controls dismissal by
     * touching outside the dialog separately from the back-press flag cancelable.
     */
    public static CommonDialog showDialogWithCallbacks(Activity activity, CharSequence title,
                                                       CharSequence message,
                                                       CharSequence confirmText,
                                                       final ConfirmListener confirmListener,
                                                       CharSequence cancelText,
                                                       final CancelListener cancelListener,
                                                       int contentAlign, boolean cancelable,
                                                       int gravity, boolean isOutSideCancel) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }


        CommonDialog.Builder builder =
                CommonDialog.builder(activity)
                        .title(title)
                        .message(message)
                        .confirmText(confirmText)
                        .outsideCancelable(isOutSideCancel)
                        .onConfirm(() -> notifyConfirmedUqf(confirmListener))
                        .cancelText(cancelText)
                        .contentAlign(contentAlign)
                        .cancelable(cancelable)
                        .messageGravity(gravity);

        // As in showFullDialog, empty or null cancel text means the cancel listener is never
        // attached.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.onCancel(() -> notifyCancelFromUqf(cancelListener));
        }
        return builder.show();
    }

    private static void notifyConfirmedUqf(ConfirmListener confirmListener) {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private static void notifyCancelFromUqf(CancelListener cancelListener) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Resolves the string through the activity only after the null check, since getString on a
     * null activity would throw.
     */
    public static void showMessageRes(Activity activity, @StringRes int messageRes) {
        if (activity == null) {
            return;
        }
        showTextDialog(activity, activity.getString(messageRes));
    }


    /**
     * Delegates to showCustomDialog with a null label, editOption true and no tip; it repeats the
     * activity guard, so both layers return null for a null or finishing activity.
     */
    public static CommonDialog showDialogWithActions(Activity activity, String title,
                                                     String hint, String text,
                                                     String label, int imeOption,
                                                     CommonDialog.InputListener listener, ConfirmListener confirmListener,
                                                     CancelListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        CommonDialog dialog = showCustomDialog(
                activity,
                title,
                hint,
                text,
                null,
                imeOption,
                listener,
                confirmListener,
                cancelListener,
                true,
                null);

        return dialog;
    }

    /**
     * Convenience overload with no cancel listener.
     */
    public static CommonDialog showImageDialog(Activity activity, @DrawableRes int imageResId,
                                               ConfirmListener confirmListener) {
        return showImageDialog(activity, imageResId, confirmListener, null);
    }

    /**
     * Fixes the popup width at 300 dp and turns off both back-press and outside-touch
     * cancellation, so only the image tap or the close control ends it.
     */
    public static CommonDialog showImageDialog(Activity activity, @DrawableRes int imageResId,
                                               ConfirmListener confirmListener,
                                               CancelListener cancelListener) {
        return showAutoDismissImage(
                activity,
                imageResId,
                UiUtil.dpToPx(300.0F),
                confirmListener,
                cancelListener,
                false
        );
    }

    /**
     * Shows a MaterialDialog around the given layout; the addRadioButtonColor flag is passed to
     * createDialogBuilder, where it sets autoDismiss.
     */
    public static MaterialDialog createLayoutDialog(Activity activity, @LayoutRes int layoutId,
                                                      boolean scrollable, boolean addRadioButtonColor) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return createDialogBuilder(activity, addRadioButtonColor)
                .customView(layoutId, scrollable)
                .show();
    }

    /**
     * Order confirmation that cannot be cancelled by back press or outside touch, so the user must
     * pick a button. The check view records whether quick-order double-check should be turned off,
     * and that choice is saved only on confirm.
     */
    public static void showOrderConfirmDialog(Activity activity,
                                              String displayContent,
                                              String direction,
                                              Function0<Unit> confirm,
                                              Function0<Unit> cancel) {
        final CommonDialog dialog = CommonDialog.builder(activity)
                .layout(R.layout.y5)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvContent = (TextView) dialog.findViewById(R.id.cgo);
        View parent = dialog.findViewById(R.id.gcr);
        View checkView = dialog.findViewById(R.id.g90);
        View cancelView = dialog.findViewById(com.zaldavex.draw.R.id.tv_cancel);
        TextView comfirmView = (TextView) dialog.findViewById(com.zaldavex.draw.R.id.tv_confirm);

        // "B".equalsIgnoreCase is called on the literal, so a null direction matches nothing and
        // leaves the layout's default background and text.
        if ("B".equalsIgnoreCase(direction)) {
            comfirmView.setBackground(ResUtils.getAppDrawable(R.drawable.g63));
            comfirmView.setText(R.string.lu);
        }

        // "S" and "Y" share one style; any direction other than these and "B" keeps the layout
        // defaults.
        if ("S".equalsIgnoreCase(direction) || "Y".equalsIgnoreCase(direction)) {
            comfirmView.setBackground(ResUtils.getAppDrawable(R.drawable.g7c));
            comfirmView.setText(R.string.bw);
        }

        tvContent.setText(ResUtils.formatAppString(R.string.qjy, displayContent));
        // The check view shows the inverse of the stored flag: with double-check on it starts
        // unselected, and selecting it then confirming stores false through
        // dismissAndInvokeWithFlag.
        checkView.setSelected(!TradeDialogs.isQuickOrderDoubleCheck());

        // Tapping anywhere in R.id.gcr flips the check view, so the whole row acts as the toggle.
        parent.setOnClickListener(
                view -> toggleSelection(checkView, view)
        );

        cancelView.setOnClickListener(
                view -> dismissAndInvoke(dialog, cancel, view)
        );

        comfirmView.setOnClickListener(
                view -> dismissAndInvokeWithFlag(dialog, confirm, checkView, view)
        );

        dialog.show();
    }

    /**
     * Bottom sheet listing durations in milliseconds; the entry equal to selectedTime gets the
     * highlight colour, and a tap reports the chosen value and then dismisses.
     */
    public static void showTimeOptionsDialog(Activity activity, int selectedTime,
                                             List<Integer> timeList,
                                             Function<Integer, Unit> onSelected) {
        final CommonDialog dialog = CommonDialog.builder(activity)
                .layout(R.layout.ml)
                .create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.ll;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        View cancelView = dialog.findViewById(com.zaldavex.draw.R.id.tv_cancel);
        RecyclerView content = (RecyclerView) dialog.findViewById(R.id.q_7);

        content.setLayoutManager(new LinearLayoutManager(activity));

        // Sorts the caller's list in place into ascending order before binding, so the passed list
        // is changed; a null element would make the sort throw.
        Collections.sort(timeList);
        SlimAdapter.create().registerType(R.layout.pu, Integer.class, (item, holder) -> bindTimeOption(selectedTime, onSelected, dialog, item, holder))
                .attachTo(content)
                .updateData(timeList);

        cancelView.setOnClickListener(
                view -> dismissOnCancel(dialog, view)
        );

        dialog.show();
    }

    /**
     * Options are 0 and 5, 10, 20, 30 and 60 minutes in milliseconds; 5 * 60 * 1000 = 300000, and
     * the largest, 3600000, fits easily in an int. Zero is rendered with its own string by
     * bindTimeOption.
     */
    public static void showTimeOptionsWithZero(Activity activity, int selectedTime,
                                               Function<Integer, Unit> onSelected) {
        List<Integer> timeList = new ArrayList<>();
        timeList.add(0);
        timeList.add(5 * 60 * 1000);
        timeList.add(10 * 60 * 1000);
        timeList.add(20 * 60 * 1000);
        timeList.add(30 * 60 * 1000);
        timeList.add(60 * 60 * 1000);
        showTimeOptionsDialog(activity, selectedTime, timeList, onSelected);
    }

    /**
     * Same list without the zero option.
     */
    public static void showTimeOptions(Activity activity, int selectedTime, Function<Integer, Unit> onSelected) {
        List<Integer> timeList = new ArrayList<>();
        timeList.add(5 * 60 * 1000);
        timeList.add(10 * 60 * 1000);
        timeList.add(20 * 60 * 1000);
        timeList.add(30 * 60 * 1000);
        timeList.add(60 * 60 * 1000);
        showTimeOptionsDialog(activity, selectedTime, timeList, onSelected);
    }


    /**
     * Single-button alert: the empty cancel text stops showFullDialog from attaching any cancel
     * handler, and the dialog can be cancelled by back press.
     */
    public static CommonDialog showAlertDialog(Activity activity, CharSequence title,
                                               CharSequence message, final ConfirmListener confirmListener,
                                               int gravity) {
        return showFullDialog(
                activity,
                title,
                message,
                ResUtils.getAppString(R.string.lf),
                confirmListener,
                "",
                null,
                0,
                true,
                gravity);
    }

    /**
     * Untitled, centred variant; the cancel listener is attached only when cancelText is
     * non-empty.
     */
    public static CommonDialog showDialogWithCancel(Activity activity, CharSequence message,
                                                         CharSequence confirmText,
                                                         final ConfirmListener confirmListener,
                                                         CharSequence cancelText,
                                                         final CancelListener cancelListener) {
        return showFullDialog(
                activity,
                "",
                message,
                confirmText,
                confirmListener,
                cancelText,
                cancelListener,
                0,
                true,
                Gravity.CENTER);
    }


    /**
     * Single-button dialog with a caller-chosen confirm text and a cancelable flag of true.
     */
    public static CommonDialog showMessageDialog(Activity activity,
                                                 CharSequence title,
                                                 CharSequence message,
                                                 final ConfirmListener confirmListener,
                                                 CharSequence confirmText) {

        return showDialogWithTexts(
                activity,
                title,
                message,
                confirmText,
                confirmListener,
                "",
                null,
                true);
    }

    /**
     * Untitled dialog with the default confirm text; the next overload does the same from a string
     * resource.
     */
    public static CommonDialog showPlainDialog(Activity activity, CharSequence text, final ConfirmListener confirmListener) {
        return showTitledDialog(activity, "", text, confirmListener);
    }

    public static CommonDialog showPlainDialogRes(Activity activity, @StringRes int text, final ConfirmListener confirmListener) {
        return showTitledDialog(activity, "", activity.getString(text), confirmListener);
    }


    /**
     * Uses R.string.c_k as the title and no listener, so confirming only closes the dialog.
     */
    public static CommonDialog showTextDialog(Activity activity, CharSequence text) {
        return showTitledDialog(activity,
                ResUtils.getAppString(R.string.c_k),
                text, null);
    }

    /**
     * Cancelable, single-button, centred message dialog with the default confirm text R.string.lf.
     */
    public static CommonDialog showTitledDialog(Activity activity, CharSequence title, CharSequence text, final ConfirmListener confirmListener) {
        return showDialogWithTexts(activity, title, text, ResUtils.getAppString(R.string.lf), confirmListener, "", null, true);
    }


    /**
     * The subtitle becomes the message and text becomes the confirm label; unlike the neighbouring
     * helpers this one passes cancelable false.
     */
    public static CommonDialog showDialogWithSubtitle(Activity activity, CharSequence subTitle,
                                                      ConfirmListener confirmListener, String text) {
        return showDialogWithTexts(
                activity,
                "",
                subTitle,
                text,
                confirmListener,
                "",
                null,
                false
        );
    }

    /**
     * Fixes content alignment at 0 and message gravity at Gravity.CENTER; most text-dialog
     * overloads in this class end here.
     */
    public static CommonDialog showDialogWithTexts(Activity activity, CharSequence title, CharSequence message, CharSequence confirmText, final ConfirmListener confirmListener, CharSequence cancelText, final CancelListener cancelListener, boolean cancelable) {
        return showFullDialog(activity, title, message, confirmText, confirmListener, cancelText, cancelListener, 0, cancelable, Gravity.CENTER);
    }

    private static void notifyConfirmed(ConfirmListener confirmListener) {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private static void notifyCancelFromUbr(CancelListener cancelListener) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * 带取消功能的提示弹框.
     */
    public static CommonDialog showMessageWithCancel(Activity activity, CharSequence text, final ConfirmListener confirmListener,
                                                     final CancelListener cancelListener) {
        return showConfirmWithCancel(activity, "", text, confirmListener, cancelListener);
    }

    /**
     * 带取消功能的提示弹框.
     */
    public static CommonDialog showMessageWithCallbacks(Activity activity , String text,
                                                    final ConfirmListener confirmListener,
                                                    final CancelListener cancelListener ) {
        // Unlike the builder-based helpers this one has no activity guard. Both buttons dismiss
        // first and then call their listener, and both listeners may be null.
        final CommonDialog dialog = CommonDialog.builder(activity)
                .layout(R.layout.jb)
                .cancelable(true)
                .create();

        TextView msgView = (TextView) dialog.getView(R.id.qsf);
        TextView confirmBtn = (TextView) dialog.getView(R.id.qbd);
        TextView cancelBtn = (TextView) dialog.getView(R.id.cqa);

        msgView.setText(text);
        confirmBtn.setOnClickListener(
                view -> dismissOnConfirmNotify(dialog, confirmListener, view)
        );
        cancelBtn.setOnClickListener(
                view -> dismissAndCancel(dialog, cancelListener, view)
        );

        dialog.show();
        return dialog;
    }

    /**
     * 带确认功能的提示弹框.
     */
    public static void showMessageWithConfirm(Activity activity, String text, final ConfirmListener confirmListener) {
        // R.id.cdz dismisses and then calls the listener without a null check, so the listener
        // must be non-null; the tv_confirm view only dismisses.
        final CommonDialog dialog = CommonDialog.builder(activity)
                .layout(R.layout.my)
                .create();

        TextView msgView = (TextView) dialog.findViewById(R.id.qsf);
        View cancelBtn = dialog.findViewById(R.id.cdz);
        View confirmBtn = dialog.findViewById(com.zaldavex.draw.R.id.tv_confirm);
        msgView.setText(text);
        cancelBtn.setOnClickListener(
                view -> dismissAndConfirmAlt(dialog, confirmListener, view)
        );
        confirmBtn.setOnClickListener(
                view -> dismissOnConfirmTap(dialog, view)
        );
        dialog.show();
    }

    /**
     * 带确认功能的提示弹框.
     */
    public static void showConfirmWithCallback(Activity activity, Function0<Unit> confirmListener) {
        // Cancel only dismisses; confirm dismisses and then invokes the callback, which must be
        // non-null.
        final CommonDialog dialog = CommonDialog.builder(activity)
                .layout(R.layout.m1)
                .create();

        View cancelBtn = dialog.findViewById(com.zaldavex.draw.R.id.tv_cancel);
        View confirmBtn = dialog.findViewById(com.zaldavex.draw.R.id.tv_confirm);

        cancelBtn.setOnClickListener(
                view -> dismissDialogOnTap(dialog, view)
        );
        confirmBtn.setOnClickListener(
                view -> dismissAndInvokeAlt(dialog, confirmListener, view)
        );
        dialog.show();
    }

    /**
     * Checkbox-style dialog built from a selectable view: cancel dismisses without calling
     * onComplete, and confirm reports whether the check view is selected.
     */
    public static void showSelectableDialog(Activity activity, Function<Boolean, Unit> onComplete) {
        final CommonDialog dialog = CommonDialog.builder(activity)
                .layout(R.layout.m2)
                .create();

        View cancelBtn = dialog.findViewById(com.zaldavex.draw.R.id.tv_cancel);
        View confirmBtn = dialog.findViewById(com.zaldavex.draw.R.id.tv_confirm);
        View checkView = dialog.findViewById(R.id.g8u);
        View msgView = dialog.findViewById(R.id.qsf);

        checkView.setOnClickListener(
                view -> toggleSelectionOnClick(view)
        );
        // Tapping the message forwards a click to the check view, so both targets share the one
        // toggle handler.
        msgView.setOnClickListener(
                view -> performClickOn(checkView, view)
        );
        cancelBtn.setOnClickListener(
                view -> dismissOnCancelTapBasic(dialog, view)
        );
        confirmBtn.setOnClickListener(
                view -> dismissAndApplySelection(dialog, onComplete, checkView, view)
        );
        dialog.show();
    }

    /**
     * Shared MaterialDialog styling: light theme with fixed title, widget, content and button
     * colours. addRadioButtonColor sets autoDismiss, which makes list pickers close after a
     * selection.
     */
    protected static MaterialDialog.Builder createDialogBuilder(Activity activity, boolean addRadioButtonColor) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .theme(Theme.LIGHT)
                .autoDismiss(addRadioButtonColor)
                .titleColorRes(R.color.o2)
                .widgetColorRes(R.color.o8)
                .contentColorRes(R.color.o4)
                .positiveColorRes(R.color.o_)
                .negativeColorRes(R.color.o_)
                .neutralColorRes(R.color.ow);
        return builder;
    }

    /**
     * The activity must be non-null because its getString is called directly; the loader shows
     * R.string.cev as its text.
     */
    public static BaseLoader createLoadingDialog(Activity activity, boolean cancelable) {
        return BaseLoader.create(
                activity,
                activity.getString(R.string.cev),
                cancelable
        );
    }

    /**
     * Unlike showLoadingWithCallback, the callback is not attached to the loader: it is bound to
     * the activity and only supplies the title and message texts.
     */
    public static BaseLoader showLoadingWithCallbacks(Activity activity, BaseLoader.Callback callback,
                                                      boolean cancelable) {
        BaseLoader baseLoader = createLoadingDialog(activity, cancelable);
        if (callback != null && baseLoader != null) {
            callback.bind(activity);
            baseLoader.setTexts(callback.getTitle(), callback.getMessage());
        }
        return baseLoader;
    }

    /**
     * autoDismiss true, so pickers built from this close as soon as an item is chosen.
     */
    protected static MaterialDialog.Builder createDialogBuilderTrue(Activity activity) {
        return createDialogBuilder(activity, true);
    }

    /**
     * Custom-layout dialog with a title and a body; cancel only dismisses, and confirm dismisses
     * and then calls the listener, which must be non-null.
     */
    public static void showTwoButtonDialog(Activity activity,
                                           String title, String content,
                                           final ConfirmListener confirmListener) {
        final CommonDialog dialog = CommonDialog.builder(activity)
                .layout(R.layout.me)
                .create();

        TextView titleView = (TextView) dialog.findViewById(R.id.cmc);
        TextView contentView = (TextView) dialog.findViewById(R.id.c7u);
        View cancelBtn = dialog.findViewById(com.zaldavex.draw.R.id.tv_cancel);
        View confirmBtn = dialog.findViewById(com.zaldavex.draw.R.id.tv_confirm);

        titleView.setText(title);
        contentView.setText(content);
        cancelBtn.setOnClickListener(
                view -> dismissOnCancelTap(dialog, view)
        );
        confirmBtn.setOnClickListener(
                view -> dismissAndConfirm(dialog, confirmListener, view)
        );

        dialog.show();
    }

    /**
     * One-button dialog whose only button dismisses it, with no callback.
     */
    public static void showSingleButtonDialog(Activity activity) {
        final CommonDialog dialog = CommonDialog.builder(activity)
                .layout(R.layout.mo)
                .create();

        View confirmBtn = dialog.findViewById(com.zaldavex.draw.R.id.tv_confirm);
        confirmBtn.setOnClickListener(
                view -> dismissOnConfirmClick(dialog, view)
        );

        dialog.show();
    }

    /**
     * Non-centred normal toast.
     */
    public static void showToast(final String errorMessage, final boolean longToast) {
        showToastSafely(errorMessage, longToast, false);
    }

    public static void showToastSafely(final String message, final boolean longToast, final boolean centered) {
        // ToastHelper is called directly only on the main thread; from any other thread the call
        // is posted to SingleManager's handler so the toast is created on the main thread.
        if (AppUtils.isMainThread()) {
            ToastHelper.show(BaseApplication.getInstance(), message, longToast, centered, ToastHelper.TYPE_NORMAL, 0);
        } else {
            SingleManager.getHandlerTools().post(() -> showToastDirect(message, longToast, centered));
        }
    }

    private static void showToastDirect(String message, boolean longToast, boolean centered) {
        ToastHelper.show(BaseApplication.getInstance(), message, longToast, centered, ToastHelper.TYPE_NORMAL, 0);
    }

    public static void showErrorToast(final String errorMessage) {
        showErrorToast(errorMessage, false);
    }

    public static void showErrorToast(final String errorMessage, final boolean longToast) {
        showErrorToastSafely(errorMessage, longToast, false);
    }

    /**
     * Null or empty messages are dropped silently, so failing responses without a message show
     * nothing; showToastSafely has no such check.
     */
    public static void showErrorToastSafely(final String errorMessage, final boolean longToast, final boolean centered) {
        if (errorMessage != null && !errorMessage.isEmpty()) {
            if (AppUtils.isMainThread()) {
                ToastHelper.show(BaseApplication.getInstance(), errorMessage, longToast, centered, ToastHelper.TYPE_ERROR, 0);
            } else {
                SingleManager.getHandlerTools().post(() -> showErrorToastDirect(errorMessage, longToast, centered));
            }
        }
    }

    private static void showErrorToastDirect(String errorMessage, boolean longToast, boolean centered) {
        ToastHelper.show(BaseApplication.getInstance(), errorMessage, longToast, centered, ToastHelper.TYPE_ERROR, 0);
    }

    /**
     * Resolves the string with the application context, so no activity is needed.
     */
    public static void showErrorToastRes(@StringRes int errorMessage) {
        showErrorToast(
                BaseApplication.getInstance().getString(errorMessage)
        );
    }

    /**
     * Plain MaterialDialog list that closes on selection because createDialogBuilderTrue enables
     * autoDismiss; it returns null for a null or finishing activity.
     */
    public static MaterialDialog showSingleChoicePicker(Activity activity,
                                                        CharSequence title, MaterialDialog.ListCallback listener,
                                                        @NonNull CharSequence... items) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return createDialogBuilderTrue(activity)
                .title(title)
                .items(items)
                .itemsCallback(listener)
                .show();
    }

    /**
     * Overload with no per-item divider array.
     */
    public static MaterialDialog showListPicker(final Activity activity, CharSequence title,
                                                final CharSequence[] items, final MaterialDialog.ListCallback listener) {
        return showListPickerDialog(activity, title, items, null, listener);
    }

    /**
     * Bottom-sheet MaterialDialog list with a centred, restyled title and dividers between items.
     */
    public static MaterialDialog showListPickerDialog(
            final Activity activity,
            CharSequence title,
            final CharSequence[] items,
            int[] itemRes,
            final MaterialDialog.ListCallback listener
    ) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        // build() rather than show(), so the title view and list can be restyled before the dialog
        // first appears.
        MaterialDialog dialog =
                createDialogBuilderTrue(activity)
                        .title(title)
                        .titleGravity(GravityEnum.CENTER)
                        .items(items)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsCallback(listener)
                        .itemsColorRes(R.color.ok)
                        .build();

        // 8 dp vertical padding, a 14 sp size and fixed colours override the theme's title
        // styling.
        dialog.getTitleView().setPadding(0, UiUtil.dpToPx(8.0F), 0, UiUtil.dpToPx(8.0F));
        dialog.getTitleView().setTextColor(activity.getResources().getColor(R.color.oq));
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        dialog.getTitleView().setBackgroundColor(activity.getResources().getColor(R.color.o6));

        RecyclerView recyclerView = dialog.getRecyclerView();
        // A non-null itemRes array goes to CommonItemDivider in place of the fixed 1 dp value used
        // in the other branch.
        if (itemRes != null) {
            recyclerView.addItemDecoration(
                    new CommonItemDivider(activity, 1, itemRes,
                            activity.getResources().getColor(R.color.o6))
            );
        } else {
            recyclerView.addItemDecoration(
                    new CommonItemDivider(activity, 1,
                            UiUtil.dpToPx(1.0F),
                            activity.getResources().getColor(R.color.o6))
            );
        }
        // Clears the list's padding so rows and dividers reach the sheet edges.
        recyclerView.setPadding(0, 0, 0, 0);

        // Width and animation are written into the current window parameters before show(), then
        // bottom gravity anchors the sheet.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();//获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.windowAnimations = R.style.ll;

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.show();
        return dialog;
    }

    /**
     * Same as showRecyclerDialog with a vertical offset of 0.
     */
    public static CommonDialog showRecyclerDialogNoOffset(Activity activity, String title,
                                                          RecyclerView.Adapter adapter,
                                                          int xOffset, int gravity, boolean outsideCancelable) {
        return showRecyclerDialog(
                activity,
                title,
                adapter,
                xOffset,
                gravity,
                outsideCancelable,
                0
        );
    }

    /**
     * Shows a titled dialog around the caller's adapter at the given gravity and horizontal
     * offset.
     */
    public static CommonDialog showRecyclerDialog(Activity activity, String title,
                                                  RecyclerView.Adapter adapter,
                                                  int xOffset, int gravity, boolean outsideCancelable, int yOffset) {

        if (activity == null || activity.isFinishing()) {
            return null;
        }

        // The pixel offset becomes a fraction of screen height: 240 px on a 2400 px screen gives
        // 0.1. The division is done in double before the cast, so it is not truncated to 0.
        return
                CommonDialog.builder(activity)
                        .title(title)
                        .adapter(adapter)
                        .offsetX(xOffset)
                        .gravity(gravity)
                        .offsetYRatio((float) (yOffset * 1.0 / UiUtil.getScreenHeight(activity)))
                        .outsideCancelable(outsideCancelable)
                        .show();
    }

    /**
     * Two-button dialog with fixed strings; pressing the cancel text only closes the dialog
     * because no cancel listener is given.
     */
    public static void showAlertWithConfirm(Activity activity, final ConfirmListener confirmListener) {
        showDialogWithTexts(
                activity, ResUtils.getAppString(R.string.c_k),
                ResUtils.getAppString(R.string.qpo),
                ResUtils.getAppString(R.string.gos),
                confirmListener,
                ResUtils.getAppString(R.string.na),
                null,
                true);
    }

    /**
     * Bottom-sheet list of strings; when titleFalg is set, the title and R.id.ax are made visible.
     * A tap reports the position and text with null dialog and view arguments and then dismisses.
     */
    public static CommonDialog showListDialog(Activity activity, List<CharSequence> data,
                                              MaterialDialog.ListCallback listener,
                                              boolean titleFalg, CharSequence title) {
        CommonDialog dialog = CommonDialog
                .builder(activity)
                .layout(R.layout.w6)
                .create();

        dialog.getWindow().getAttributes().windowAnimations = R.style.ll;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        if (titleFalg) {
            TextView txTitle = (TextView) dialog.getView(R.id.qpg);
            txTitle.setText(title);
            txTitle.setVisibility(View.VISIBLE);
            dialog.getView(R.id.ax).setVisibility(View.VISIBLE);
        }

        RecyclerView content = (RecyclerView) dialog.getView(R.id.q75);
        content.setLayoutManager(new LinearLayoutManager(activity));
        SlimAdapter.create()
                .register(R.layout.mf, new SlimInjector<String>() {
                    // Passes null for both the MaterialDialog and the item view, so listeners must
                    // rely only on position and text.
                    private static void handleItemClick(MaterialDialog.ListCallback listener, ViewHolder holder,
                                                        String text, CommonDialog dialog, View view) {
                        if (listener != null) {
                            listener.onSelection(null, null, holder.getPosition(), text);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onInject(String text, ViewHolder<? extends ViewHolder> holder) {
                        holder.setText(R.id.qnq, text);
                        // Unlike showItemListDialog, the last row uses setInvisible, which keeps
                        // R.id.ax's space in the layout.
                        if (holder.getPosition() == data.size() - 1) {
                            holder.setInvisible(R.id.ax);
                        } else {
                            holder.setVisible(R.id.ax);
                        }
                        // The click is bound to R.id.g7r inside the row, not to the whole item
                        // view.
                        holder.setOnClickListener(R.id.g7r, view -> handleItemClick(listener, holder, text, dialog, view));
                    }
                })
                .attachTo(content)
                .updateData(data);

        dialog.show();
        return dialog;
    }

    /**
     * Bottom sheet listing the user's available fund accounts; picking one switches the trading
     * account on the server, possibly after a password prompt, and reports success through
     * onComplete.
     */
    public static CommonDialog showFundAccountDialog(Activity activity,
                                                     Function<Boolean, Unit> onComplete) {
        final CommonDialog dialog = CommonDialog.builder(activity)
                .layout(R.layout.yo)
                .create();
        WindowManager.LayoutParams p = dialog
                .getWindow()
                .getAttributes();
        p.windowAnimations = R.style.ll;
        // A 0.3 dim amount lightens the backdrop behind the sheet.
        p.dimAmount = 0.3f;
        dialog.getWindow().setGravity(Gravity.BOTTOM);


        // User info is read once here; bindFundAccountItem reads the current fund account again
        // for each bound row.
        UserInfo userInfo = SingleManager.getUserInfo();

        View cancelBtn = dialog.findViewById(com.zaldavex.draw.R.id.tv_cancel);
        RecyclerView content = (RecyclerView) dialog.findViewById(R.id.q_7);

        content.setLayoutManager(new LinearLayoutManager(activity));
        // Copying into a new ArrayList keeps the placeholder added below out of the list held by
        // UserInfo.
        List<LoginResponse.FundAccount> accounts =
                new ArrayList<>(userInfo.getAvailableFundAccountList());
        // When the feature is on and the account has not been opened yet, a placeholder row is
        // appended. Its empty fund account is how bindFundAccountItem and onFundAccountClick
        // recognise it.
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.ORDER_DAYMARGIN_HK)
                && !userInfo.isOpenedHKDailyMarginAccount()) {
            LoginResponse.FundAccount dailyMargin = new LoginResponse.FundAccount();
            dailyMargin.setFundAccount("");
            dailyMargin.setAssetProp("M");
            dailyMargin.setAccountBusinessType("700");
            accounts.add(dailyMargin);
        }
        // lazyAction captures the activity, the dialog and onComplete, so row clicks need only
        // supply the account and the password, which is empty when none is required.
        Function2<String, String, Unit> lazyAction = (fundAcc, password) -> switchTradeAccount(activity, dialog, onComplete, fundAcc, password);
        SlimAdapter.create()
                .registerType(R.layout.tv, LoginResponse.FundAccount.class, (item, holder) -> bindFundAccountItem(activity, lazyAction, item, holder))
                .attachTo(content)
                .updateData(accounts);

        cancelBtn.setOnClickListener(
                view -> dismissOnAccountCancel(dialog, view)
        );

        dialog.show();
        return dialog;
    }

    /**
     * Shows the shared loading dialog before subscribing. Both result paths close it through
     * dismissLoadingDialog, which closes every BaseLoader. Returns null because the Function2
     * signature requires a Unit.
     */
    private static Unit switchTradeAccount(Activity activity, CommonDialog dialog, Function<Boolean, Unit> onComplete, String fundAcc, String password) {
        DialogUtils.showLoadingDialog(activity);
        UserLoader loader = new UserLoader();
        loader.switchTradeAccount(fundAcc, password)
                .subscribe(
                        data -> handleSwitchAccountResponse(dialog, onComplete, data),
                        throwable -> onSwitchAccountError(onComplete, throwable)
                );
        return null;
    }

    /**
     * Only the loaders are closed on error, so the account sheet stays open for another attempt,
     * and onComplete receives false.
     */
    private static void onSwitchAccountError(Function<Boolean, Unit> onComplete, Throwable throwable) throws Throwable {
        DialogUtils.dismissLoadingDialog();
        onComplete.apply(false);
    }

    /**
     * On success the payload is cast to UserInfoResponse and saved; otherwise the server message
     * is shown as an error toast. Both outcomes close the loaders and the sheet and then report
     * isSuccess.
     */
    private static void handleSwitchAccountResponse(CommonDialog dialog, Function<Boolean, Unit> onComplete, BaseResponse data) throws Throwable {
        if (data.isSuccess()) {
            SingleManager.getUserInfo().saveUserInfo((UserInfoResponse) data.getData());
        } else {
            DialogUtils.showErrorToast(data.getMsg());
        }
        DialogUtils.dismissLoadingDialog();
        dialog.dismiss();
        onComplete.apply(data.isSuccess());
    }

    /**
     * Binds one account row and decides its click behaviour.
     */
    private static void bindFundAccountItem(Activity activity, Function2<String, String, Unit> lazyAction, LoginResponse.FundAccount item, ViewHolder holder) {
        String typeName = AccountHelper.getAccountTypeName(item);
        // Example: account "12345" is shown as "(12345)"; the placeholder row shows nothing
        // because its empty account is cleared below.
        String beginAccount = "(" + item.getFundAccount()+ ")";
        String endAccount = AccountHelper.getAccountLabel(item);
        boolean selected = TextUtils.equals(item.getFundAccount(), SingleManager.getUserInfo().getFundAccount());
        // Calls isEmpty on the fund account directly, so each item must carry a non-null account
        // string.
        boolean isDailyMarginAccount = item.getFundAccount().isEmpty();
        // A status equal to "D", in any case, shows R.id.c1k.
        boolean isEnabledAccount = "D".equalsIgnoreCase(item.getFundAccountStatus());

        if (item.getFundAccount().isEmpty()) {
            beginAccount = "";
        }
        boolean showEndAccount = !TextUtils.isEmpty(endAccount);
        holder.setText(R.id.c3p, typeName);
        holder.setText(R.id.c9j, beginAccount);
        holder.setText(R.id.c68, endAccount);
        // The check mark appears only for the current account and never for the placeholder;
        // INVISIBLE rather than GONE keeps the row layout stable.
        holder.setVisibility(R.id.g90, selected && !isDailyMarginAccount ? View.VISIBLE : View.INVISIBLE);
        holder.setVisibility(R.id.c68, showEndAccount ? View.VISIBLE : View.INVISIBLE);
        holder.setVisibility(R.id.m2, isDailyMarginAccount ? View.VISIBLE : View.INVISIBLE);
        holder.setVisibility(R.id.c1k, isEnabledAccount ? View.VISIBLE : View.INVISIBLE);
        // The item view's selected state follows the current account, so selector backgrounds
        // highlight it.
        holder.getItemView().setSelected(selected);
        holder.setOnClickListener(R.id.g7z, view -> onFundAccountClick(selected, isDailyMarginAccount, item, activity, lazyAction, view));
    }

    /**
     * Transforms the typed password with StringHelper.transform before it reaches the switch call.
     */
    private static Unit submitFundAccountPassword(Function2<String, String, Unit> lazyAction, LoginResponse.FundAccount item, String pwd) throws Throwable {
        lazyAction.invoke(item.getFundAccount(), StringHelper.transform(pwd));
        return null;
    }

    /**
     * Rows for the current account do nothing. The placeholder launches the additional
     * daily-margin flow only when the item reports isDailyMargin. Otherwise an account with
     * isAuthStatus switches at once with an empty password, and any other account opens the
     * password dialog first.
     */
    private static void onFundAccountClick(boolean selected, boolean isDailyMarginAccount, LoginResponse.FundAccount item, Activity activity, Function2<String, String, Unit> lazyAction, View btn) {
        if (selected) {
            return;
        }
        if (isDailyMarginAccount) {
            if (item.isDailyMargin()) {
                OpenAccountActivity.launchAdditionalDailyMargin(activity);
            }
            return;
        }
        if (item.isAuthStatus()) {
            lazyAction.invoke(item.getFundAccount(), "");
        } else {
            AccountHelper.showSwitchAccountPwdDialog(activity, item.getFundAccount(), pwd -> submitFundAccountPassword(lazyAction, item, pwd));
        }
    }

    /**
     * Shows exactly two options from the first two entries of options, so the array needs at least
     * two elements; the option matching selected gets the primary text colour and its highlighted
     * drawable.
     */
    public static CommonDialog showTwoOptionPicker(Activity activity,
                                                   CharSequence[] options,
                                                   CharSequence selected,
                                                   boolean canShowImage,
                                                   int gravity,
                                                   int yOffset,
                                                   MaterialDialog.ListCallback listener) {
        // The vertical offset becomes a fraction of screen height: 200 px on a 2000 px screen
        // gives 0.1, computed in float.
        final CommonDialog dialog = CommonDialog.builder(activity)
                .layout(R.layout.g88)
                .gravity(gravity)
                .offsetYRatio(yOffset * 1.0f / UiUtil.getScreenHeight(activity))
                .cancelable(true)
                .create();

        TextView tvBuy = (TextView) dialog.findViewById(R.id.g74);
        TextView tvSell = (TextView) dialog.findViewById(R.id.g76);
        tvBuy.setText(options[0]);
        tvSell.setText(options[1]);

        int imgBuy;
        int imgSell;
        // Each text is compared with selected through equals on the CharSequence, so a match
        // depends on the values comparing equal as objects.
        if (tvBuy.getText().equals(selected)) {
            tvBuy.setTextColor(ResUtils.getAppColor(com.yx.basic.R.color.textColorPrimary));
            imgBuy = R.drawable.gji;
        } else {
            tvBuy.setTextColor(ResUtils.getAppColor(R.color.d7));
            imgBuy = R.drawable.gjp;
        }

        if (tvSell.getText().equals(selected)) {
            tvSell.setTextColor(ResUtils.getAppColor(com.yx.basic.R.color.textColorPrimary));
            imgSell = R.drawable.ge1;
        } else {
            tvSell.setTextColor(ResUtils.getAppColor(R.color.d7));
            imgSell = R.drawable.ge2;
        }

        // setCompoundDrawables uses the drawable's bounds as given, so the 16×20 dp bounds must be
        // set first or the icons would not show at that size.
        if (canShowImage) {
            Drawable drawableBuy = activity.getDrawable(imgBuy);
            Drawable drawableSell = activity.getDrawable(imgSell);
            if (drawableBuy != null) {
                drawableBuy.setBounds(0, 0, UiUtil.dpToPx(16.0F), UiUtil.dpToPx(20.0F));
            }
            if (drawableSell != null) {
                drawableSell.setBounds(0, 0, UiUtil.dpToPx(16.0F), UiUtil.dpToPx(20.0F));
            }

            tvBuy.setCompoundDrawables(drawableBuy, null, null, null);
            tvSell.setCompoundDrawables(drawableSell, null, null, null);
        } else {
            tvBuy.setCompoundDrawables(null, null, null, null);
            tvSell.setCompoundDrawables(null, null, null, null);
        }

        // The R.id.g73 row reports the first option with position 2, and the R.id.g75 row reports
        // the second option with position 1.
        dialog.findViewById(R.id.g73).setOnClickListener(
                view -> pickOptionTwo(listener, tvBuy, dialog, view)
        );
        dialog.findViewById(R.id.g75).setOnClickListener(
                view -> pickOptionOne(listener, tvSell, dialog, view)
        );
        dialog.show();

        return dialog;
    }

    private static void pickOptionOne(MaterialDialog.ListCallback listener,
                                      TextView tvSell, CommonDialog dialog, View view) {
        if (listener != null) {
            listener.onSelection(null, tvSell, 1, tvSell.getText());
        }
        dialog.dismiss();
    }

    private static void pickOptionTwo(MaterialDialog.ListCallback listener,
                                      TextView tvBuy, CommonDialog dialog, View view) {
        if (listener != null) {
            listener.onSelection(null, tvBuy, 2, tvBuy.getText());
        }
        dialog.dismiss();
    }

    /**
     * Cancelable loader with default texts from BaseLoader.DefaultCallback; close it with
     * dismissLoadingDialog.
     */
    public static void showLoadingDialog(Activity activity) {
        showLoadingWithCallbacks(activity, new BaseLoader.DefaultCallback(), true);
    }


    /**
     * Third notice variant with its own strings; the listener must be non-null.
     */
    public static void showNoticeDialogC(Activity activity, final ConfirmListener confirmListener) {
        showTwoButtonDialog(
                activity,
                ResUtils.getAppString(R.string.cvv),
                ResUtils.getAppString(R.string.q4z),
                confirmListener
        );
    }

    /**
     * Image popup: the image is loaded with rounded corners, a tap on it confirms and dismisses,
     * and the close control cancels and dismisses. isOutSideCancel controls both back-press and
     * outside-touch cancellation.
     */
    public static CommonDialog showAutoDismissImage(final Activity activity,
                                                    @DrawableRes int resId, final int maxWidth,
                                                    final ConfirmListener confirmListener,
                                                    final CancelListener cancelListener,
                                                    boolean isOutSideCancel) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        final CommonDialog dialog = CommonDialog
                .builder(activity)
                .layout(R.layout.s_)
                .cancelable(isOutSideCancel)
                .create();

        final ImageView imageView = (ImageView) dialog.getView(com.yx.basic.R.id.image);
        GlideUtil.loadRoundedResource(activity, resId, 10, imageView);

        // throttleFirst passes the first tap and drops any others within 500 ms, so a quick double
        // tap calls confirmListener only once.
        RxView.clicks(imageView)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new RxObserver<Unit>() {
                    @Override
                    public void onNext(Unit aVoid) {
                        super.onNext(aVoid);
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                        dialog.dismiss();
                    }
                });

        dialog.getView(R.id.g49)
                .setOnClickListener(
                        view -> cancelAndDismiss(cancelListener, dialog, view)
                );
        // The builder's cancelable covers back press only; setCanceledOnTouchOutside extends the
        // same flag to outside touches.
        dialog.setCancelable(isOutSideCancel);
        dialog.setCanceledOnTouchOutside(isOutSideCancel);

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = maxWidth;
        // The image is 1.2 times the popup width tall: 300 dp wide gives 360 dp, and 900 px gives
        // 1080 px.
        imageView.getLayoutParams().height = (int) (maxWidth * 1.2);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        return dialog;
    }

    private static void cancelAndDismiss(CancelListener cancelListener, CommonDialog dialog, View view) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        dialog.dismiss();
    }

    /**
     * Builds the customer-service sheet from the organisation info in the order online service,
     * phone, e-mail, skipping empty entries. It returns without calling show(), so the caller must
     * show it.
     */
    public static CommonDialog showOnlineServiceDialog(Activity activity) {
        final CommonDialog dialog = CommonDialog
                .builder(activity)
                .layout(R.layout.mk)
                .gravity(Gravity.BOTTOM)
                .create();
        TradeConfigManager manager = TradeConfigManager.instance;
        String serviceUrl = manager.getOrganizationInfo().getOnlineServiceUrl();
        String serviceMail = manager.getOrganizationInfo().getCsEmail();
        String servicePhone = manager.getOrganizationInfo().getCsTel();
        List<String> tels = manager.getOrganizationInfo().getCsTelArr();

        // item types: 2 online service, 1 phone, 3 e-mail
        List<ItemInfo> items = new ArrayList<>();
        if (!TextUtils.isEmpty(serviceUrl)) {
            items.add(new ItemInfo(2,
                    ResUtils.getAppString(R.string.q5z),
                    serviceUrl));
        }
        // A non-empty phone list takes precedence over the single number. With several numbers
        // each label gets a running suffix, so three numbers are labelled with "1", "2" and "3"; a
        // single number gets no suffix.
        if (tels != null && !tels.isEmpty()) {
            boolean showNumber = tels.size() > 1;
            int i = 1;
            for (String phone : tels) {
                String number = showNumber ? String.valueOf(i++) : "";
                ItemInfo item = new ItemInfo(1,
                        ResUtils.getAppString(R.string.qib) + number, phone);
                items.add(item);
            }
        } else if (!TextUtils.isEmpty(servicePhone)) {
            items.add(new ItemInfo(1,
                    ResUtils.getAppString(R.string.qib),
                    servicePhone));
        }
        if (!TextUtils.isEmpty(serviceMail)) {
            items.add(new ItemInfo(3,
                    ResUtils.getAppString(R.string.qil),
                    serviceMail));
        }

        RecyclerView content = (RecyclerView) dialog.getView(R.id.q75);
        content.setLayoutManager(new LinearLayoutManager(activity));
        content.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(activity)
                        .color(ResUtils.getAppColor(R.color.ok))
                        .build()
        );
        SlimAdapter.create()
                .registerType(R.layout.vi,
                        ItemInfo.class,
                        new SlimInjector<ItemInfo>() {
                            // Acts on the row type, then always dismisses. Service URLs open the
                            // in-app service screen when the URL contains the first marker and an
                            // IM key exists, the external browser when it contains the second
                            // marker, and a web view otherwise. Phone rows cast the activity to
                            // FragmentActivity, and e-mail rows copy the address and confirm with
                            // a toast.
                            private static void handleItemClick(ItemInfo data, Activity activity, CommonDialog dialog, View view) {
                                if (data.getOrder() == 2) {
                                    String url = data.getUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        String key = TradeConfigManager.instance
                                                .getOrganizationInfo().getImUserKey();
                                        if (url.contains(".udesk") && !TextUtils.isEmpty(key)) {
                                            OnlineServiceActivity.start(activity, url, key);
                                        } else if (url.contains("weixin")) {
                                            YxUtils.openInExplorer(activity, url);
                                        } else {
                                            CommonWebViewActivity.openWithTitle(activity, "", url);
                                        }
                                    }
                                } else if (data.getOrder() == 1) {
                                    AppUtils.callPhone((FragmentActivity) activity, data.getUrl());
                                } else if (data.getOrder() == 3) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setPrimaryClip(ClipData.newPlainText(null, data.getUrl()));
                                    DialogUtils.showSimpleToastRes(R.string.x7);
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onInject(ItemInfo data,
                                                 ViewHolder<? extends ViewHolder> iewHolder) {
                                // Online-service rows show only their title in R.id.qnq; phone and
                                // e-mail rows show the title in R.id.qp3 and the number or address
                                // in R.id.qnq.
                                if (data.getOrder() == 2) {
                                    iewHolder.setGone(R.id.qp3);
                                    iewHolder.setText(R.id.qnq, data.getTitle());
                                } else {
                                    iewHolder.setVisible(R.id.qp3);
                                    iewHolder.setText(R.id.qp3, data.getTitle());
                                    iewHolder.setText(R.id.qnq, data.getUrl());
                                }
                                iewHolder.getItemView()
                                        .setOnClickListener(
                                                view -> handleItemClick(data, activity, dialog, view)
                                        );
                            }
                        })
                .attachTo(content)
                .updateData(items);

        dialog.findViewById(com.zaldavex.draw.R.id.tv_cancel)
                .setOnClickListener(
                        view -> dismissOnCancelTapAlt(dialog, view)
                );

        return dialog;
    }


    /**
     * The request is tied to the activity through ActivityObserver. On success the 0x20 bit is set
     * locally, the disclaimer is dismissed, and notifyExit runs; on failure the server message is
     * toasted and the dialog stays open.
     */
    private static void requestGreyRiskUpdate(Activity activity, CommonDialog dialog, Function0<Unit> notifyExit, View view) {
        UserLoader loader = new UserLoader();
        loader.updateGreyRiskStatus()
                .compose(new ActivityObserver<>(activity))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> responseBody) {
                        if (responseBody.isSuccess()) {
                            UserInfo info = SingleManager.getUserInfo();
                            final int showGreyHint = 0x20;
                            // OR sets the one bit and keeps the others: 0x05 becomes 0x25, and a
                            // value that already has the bit is unchanged.
                            info.setExtendStatus(info.getExtendStatus() | showGreyHint);
                            dialog.dismiss();
                            notifyExit.invoke();
                        } else {
                            DialogUtils.showSimpleToast(responseBody.getMsg());
                        }
                    }
                });
    }

    /**
     * Closes every BaseLoader, not only one created by a particular caller, so an unrelated loader
     * still open at the time is closed too.
     */
    public static void dismissLoadingDialog() {
        BaseLoader.dismissAll();
    }

    /**
     * Dismisses before calling the listener, which is not null-checked.
     */
    private static void dismissAndConfirm(CommonDialog dialog, ConfirmListener confirmListener, View v) {
        dialog.dismiss();
        confirmListener.onConfirm();
    }

    private static void dismissOnConfirmNotify(CommonDialog dialog, ConfirmListener confirmListener, View v) {
        dialog.dismiss();
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private static void dismissDialogOnClick(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void toggleCheckBox(CheckBox checkBox, View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    private static void setEnabledOnCheck(TextView tvConfirm, CompoundButton buttonView, boolean isChecked) {
        tvConfirm.setEnabled(isChecked);
    }

    private static void toggleSelection(View checkView, View view) {
        checkView.setSelected(!checkView.isSelected());
    }

    private static void dismissAndInvoke(CommonDialog dialog, Function0<Unit> cancel, View view) {
        dialog.dismiss();
        cancel.invoke();
    }

    /**
     * Runs confirm before saving the flag, so code inside confirm still sees the old double-check
     * setting; cancel never saves it.
     */
    private static void dismissAndInvokeWithFlag(CommonDialog dialog, Function0<Unit> confirm, View checkView, View view) {
        dialog.dismiss();
        confirm.invoke();
        TradeDialogs.setQuickOrderDoubleCheck(!checkView.isSelected());
    }

    private static void dismissOnConfirmTap(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissOnConfirmClick(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Same order as dismissAndConfirm, with the listener required to be non-null.
     */
    private static void dismissAndConfirmAlt(CommonDialog dialog, ConfirmListener confirmListener, View v) {
        dialog.dismiss();
        confirmListener.onConfirm();
    }

    private static void dismissOnCancelTap(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissDialogOnTap(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissOnCancelTapAlt(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissOnCancel(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissOnAccountCancel(CommonDialog dialog, View v) {
        dialog.dismiss();
    }


    /**
     * Integer == int unboxes, so this compares values. Labels divide milliseconds by 60000: 300000
     * gives "5 " plus the R.string.guj unit, while 0 or below uses R.string.g6x.
     */
    private static void bindTimeOption(int selectedTime, Function<Integer, Unit> onSelected, CommonDialog dialog, Integer item, ViewHolder holder) {
        boolean checked = item == selectedTime;
        String item2 = item > 0 ? String.format("%s %s", item / 60000, ResUtils.getAppString(R.string.guj)) : ResUtils.getAppString(R.string.g6x);
        holder.setText(R.id.tv_time, item2);
        holder.setTextColor(R.id.tv_time, ResUtils.getAppColor(checked ? R.color.c4 : R.color.d_));
        holder.setOnClickListener(R.id.tv_time, view -> applyTimeOption(onSelected, item, dialog, view));
    }

    /**
     * The callback runs before the dismiss, so it sees the dialog still open.
     */
    private static void applyTimeOption(Function<Integer, Unit> onSelected, Integer item, CommonDialog dialog, View view) {
        onSelected.apply(item);
        dialog.dismiss();
    }

    private static void toggleSelectionOnClick(View view) {
        view.setSelected(!view.isSelected());
    }

    /**
     * performClick runs the target's own listener, so the toggle logic stays in one place.
     */
    private static void performClickOn(View mToggle, View v) {
        mToggle.performClick();
    }

    private static void dismissOnCancelTapBasic(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The selection is read after dismiss; the view keeps its selected state, so the value is
     * still valid.
     */
    private static void dismissAndApplySelection(CommonDialog dialog, Function<Boolean, Unit> onComplete, View checkView, View view) {
        dialog.dismiss();
        onComplete.apply(checkView.isSelected());
    }

    private static void dismissAndInvokeAlt(CommonDialog dialog, Function0<Unit> confirmListener, View v) {
        dialog.dismiss();
        confirmListener.invoke();
    }

    /**
     * Dismisses first, then calls the cancel listener only when one was given.
     */
    private static void dismissAndCancel(CommonDialog dialog, CancelListener cancelListener, View v) {
        dialog.dismiss();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Short, non-centred toast alias.
     */
    public static void showToast(String message) {
        showToast(message, false);
    }

    public static void showToastRes(@StringRes int id) {
        showSimpleToastRes(id);
    }

    /**
     * Like the one-argument form, but the caller chooses whether the loader can be cancelled.
     */
    public static void showLoadingDialog(Activity activity, boolean cancelable) {
        showLoadingWithCallbacks(activity, new BaseLoader.DefaultCallback(), cancelable);
    }

    /**
     * showConfirmDialog and showTitleConfirmDialog are aliases that pass every argument straight
     * to showDialogWithTexts.
     */
    public static CommonDialog showConfirmDialog(Activity activity, CharSequence title, CharSequence message,
                                                 CharSequence confirmText, final ConfirmListener confirmListener,
                                                 CharSequence cancelText, final CancelListener cancelListener,
                                                 boolean cancelable) {
        return showDialogWithTexts(activity, title, message, confirmText, confirmListener, cancelText, cancelListener, cancelable);
    }

    public static CommonDialog showTitleConfirmDialog(Activity activity, CharSequence title, CharSequence message,
                                                      CharSequence confirmText, final ConfirmListener confirmListener,
                                                      CharSequence cancelText, final CancelListener cancelListener,
                                                      boolean cancelable) {
        return showDialogWithTexts(activity, title, message, confirmText, confirmListener, cancelText, cancelListener, cancelable);
    }

    /**
     * Untitled, centred variant through showDialogWithCancel.
     */
    public static CommonDialog showConfirmDialog(Activity activity, CharSequence message, CharSequence confirmText,
                                                 final ConfirmListener confirmListener, CharSequence cancelText,
                                                 final CancelListener cancelListener) {
        return showDialogWithCancel(activity, message, confirmText, confirmListener, cancelText, cancelListener);
    }

    /**
     * Single-button, untitled dialog with the default confirm text.
     */
    public static CommonDialog showConfirmDialog(Activity activity, CharSequence message, final ConfirmListener confirmListener) {
        return showPlainDialog(activity, message, confirmListener);
    }

    public static CommonDialog showAlertDialog(Activity activity, CharSequence message,
                                               final ConfirmListener confirmListener, CharSequence confirmText) {
        return showMessageDialog(activity, "", message, confirmListener, confirmText);
    }

    /**
     * Untitled, single-button message with the default confirm text and no listener.
     */
    public static CommonDialog showMessageDialog(Activity activity, CharSequence message) {
        return showMessageDialog(activity, "", message, null, ResUtils.getAppString(R.string.lf));
    }

    public static CommonDialog createDialog(Activity activity, @LayoutRes int layoutId, boolean cancelable) {
        return createCustomDialog(activity, layoutId, cancelable);
    }

    /**
     * showTip, showTipDialog, showTipsDialog and showErrorMessage all show the same titled text
     * dialog through showTextDialog.
     */
    public static CommonDialog showTip(Activity activity, CharSequence text) {
        return showTextDialog(activity, text);
    }

    public static CommonDialog showTipDialog(Activity activity, CharSequence text) {
        return showTextDialog(activity, text);
    }

    public static CommonDialog showTipsDialog(Activity activity, CharSequence text) {
        return showTextDialog(activity, text);
    }

    public static CommonDialog showErrorMessage(Activity activity, CharSequence text) {
        return showTextDialog(activity, text);
    }

    public static CommonDialog showTitleDialog(Activity activity, CharSequence title, CharSequence text,
                                               final ConfirmListener confirmListener) {
        return showTitledDialog(activity, title, text, confirmListener);
    }

    /**
     * Like showOnlineServiceDialog, the caller shows the returned dialog.
     */
    public static CommonDialog createContactDialog(Activity activity) {
        return showOnlineServiceDialog(activity);
    }

    /**
     * Alias for the checkbox dialog; onComplete is called only on confirm.
     */
    public static void showCancelConfirmDialog(Activity activity, Function<Boolean, Unit> onComplete) {
        showSelectableDialog(activity, onComplete);
    }

    public static void showQuickOrderConfirmDialog(Activity activity, String displayContent, String direction,
                                                   Function0<Unit> confirm, Function0<Unit> cancel) {
        showOrderConfirmDialog(activity, displayContent, direction, confirm, cancel);
    }

    /**
     * Opens the account-guide image popup at the fixed 300 dp width, cancellable by neither back
     * press nor outside touch.
     */
    public static CommonDialog showOpenAccountDialog(Activity activity, ConfirmListener confirmListener) {
        return showImageDialog(activity, R.drawable.bg_open_account_guide, confirmListener);
    }

    /**
     * Shown over the given context when it is an activity, else over the top activity.
     */
    public static CommonDialog showImageDialogSimple(Context context, @DrawableRes int imageResId,
                                                     ConfirmListener confirmListener) {
        // If the context is not an activity and getTopActivity returns null, the guard in
        // showAutoDismissImage returns null instead of showing anything.
        Activity activity = context instanceof Activity ? (Activity) context : BaseApplication.getTopActivity();
        return showImageDialog(activity, imageResId, confirmListener);
    }
}
