/*
 * Builds a dialog over an Activity: a caller's layout, or a card assembled in code from a title, a
 * message, a list, an input line and two buttons. Builder holds every setting, and its aliases
 * write the same fields, so the last call wins. create() picks the content, applies the cancel
 * rules, then sizes and places the window; show() also displays it. buildContent adds each
 * optional part only when it has something to show. The confirm handler checks required input
 * before it closes the dialog, then passes the text on and runs the confirm action.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;

import draw.DensityUtils;

/**
 * The app's dialog. Either a custom layout (layout/setLayout, then looked up with getView), or the
 * standard content: a title, a message or a list, an optional input line (label, hint, length
 * counter, required-input tip) and the cancel/confirm buttons (ids tv_title, tv_message, et_input,
 * tv_counter, tv_cancel, tv_confirm). A button with empty text is hidden; either button closes the
 * dialog after running its action.
 */
public class CommonDialog extends Dialog {

    /**
     * Receives the text of the input line when it is confirmed.
     */
    public interface InputListener {
        void onInput(String text);
    }

    /**
     * FEATURE_NO_TITLE must be requested before any content is set, so it is done here; create()
     * calls setContentView only after construction.
     */
    private CommonDialog(@NonNull Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * The cast is unchecked, so the type the caller expects decides it. A view of another type
     * throws ClassCastException where the result is used. An id not in the content gives null.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    public <T extends View> T findView(int id) {
        return getView(id);
    }

    /** The message view of the standard content. */
    public TextView getContentView() {
        return getView(R.id.tv_message);
    }

    /**
     * Each setter stores one field and returns the builder so calls chain. Nothing is built until
     * create(), so settings may come in any order.
     */
    public static class Builder {
        private final Activity activity;
        /**
         * 0 selects the standard content; any other value makes create() ignore the title,
         * message, list, input and button settings.
         */
        private int layoutId;
        private CharSequence title;
        private CharSequence message;
        private int messageGravity = Gravity.CENTER;
        private int contentAlign;
        private CharSequence confirmText;
        private CharSequence cancelText;
        private Runnable onConfirm;
        private Runnable onCancel;
        private boolean showEdit;
        private CharSequence editText;
        private CharSequence editHint;
        private CharSequence editLabel;
        private CharSequence editTip;
        /**
         * Defaults to optional, so confirming an empty input closes the dialog unless
         * editOption(false) is called.
         */
        private boolean editOption = true;
        /**
         * 0 or less means no length filter and no counter; both are added only when this is above
         * 0.
         */
        private int inputLimit;
        private InputListener inputListener;
        private RecyclerView.Adapter<?> adapter;
        private boolean cancelable = true;
        /**
         * Left null, it follows cancelable; see create().
         */
        private Boolean outsideCancelable;
        private int gravity = Gravity.CENTER;
        private int offsetX;
        /**
         * 0 keeps the window at its gravity position with no vertical shift.
         */
        private float offsetYRatio;

        /**
         * Both labels start from string resources, so both buttons appear by default; pass empty
         * text to hide one.
         */
        Builder(Activity activity) {
            this.activity = activity;
            this.confirmText = activity.getString(R.string.confirm);
            this.cancelText = activity.getString(R.string.cancel);
        }

        public Builder layout(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setLayout(@LayoutRes int layoutId) {
            return layout(layoutId);
        }

        public Builder setContentLayout(@LayoutRes int layoutId) {
            return layout(layoutId);
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            return title(title);
        }

        public Builder message(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            return message(message);
        }

        public Builder setContent(CharSequence message) {
            return message(message);
        }

        /**
         * Used only while contentAlign is 0; any other contentAlign forces start alignment.
         */
        public Builder messageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            return messageGravity(gravity);
        }

        public Builder setContentGravity(int gravity) {
            return messageGravity(gravity);
        }

        /**
         * Text alignment of the message: 0 as messageGravity says, otherwise start-aligned.
         */
        public Builder contentAlign(int contentAlign) {
            this.contentAlign = contentAlign;
            return this;
        }

        public Builder confirmText(CharSequence text) {
            this.confirmText = text;
            return this;
        }

        public Builder positive(CharSequence text) {
            return confirmText(text);
        }

        public Builder setPositiveText(CharSequence text) {
            return confirmText(text);
        }

        public Builder setPositiveButton(CharSequence text) {
            return confirmText(text);
        }

        public Builder cancelText(CharSequence text) {
            this.cancelText = text;
            return this;
        }

        public Builder negative(CharSequence text) {
            return cancelText(text);
        }

        public Builder setNegativeText(CharSequence text) {
            return cancelText(text);
        }

        public Builder setNegativeButton(CharSequence text) {
            return cancelText(text);
        }

        public Builder onConfirm(Runnable action) {
            this.onConfirm = action;
            return this;
        }

        public Builder onPositive(Runnable action) {
            return onConfirm(action);
        }

        public Builder onCancel(Runnable action) {
            this.onCancel = action;
            return this;
        }

        public Builder onNegative(Runnable action) {
            return onCancel(action);
        }

        /**
         * The input settings (text, hint, label, limit, tip, listener) take effect only when this
         * is true.
         */
        public Builder showEdit(boolean showEdit) {
            this.showEdit = showEdit;
            return this;
        }

        public Builder editText(CharSequence text) {
            this.editText = text;
            return this;
        }

        public Builder editHint(CharSequence hint) {
            this.editHint = hint;
            return this;
        }

        public Builder editLabel(CharSequence label) {
            this.editLabel = label;
            return this;
        }

        /**
         * Shown when the input is confirmed empty while it is required.
         */
        public Builder editTip(CharSequence tip) {
            this.editTip = tip;
            return this;
        }

        /**
         * true: the input may be left empty; false: it is required.
         */
        public Builder editOption(boolean optional) {
            this.editOption = optional;
            return this;
        }

        /**
         * The input's maximum length, shown by the counter; 0 for no limit.
         */
        public Builder inputType(int maxLength) {
            this.inputLimit = maxLength;
            return this;
        }

        public Builder inputListener(InputListener listener) {
            this.inputListener = listener;
            return this;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            return adapter(adapter);
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            return cancelable(cancelable);
        }

        /**
         * Overrides cancelable only for touches outside the window, e.g. cancelable(true) with
         * outsideCancelable(false) still closes on back but not on an outside tap.
         */
        public Builder outsideCancelable(boolean outsideCancelable) {
            this.outsideCancelable = outsideCancelable;
            return this;
        }

        /**
         * Gravity of the dialog window on the screen.
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setGravity(int gravity) {
            return gravity(gravity);
        }

        public Builder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        /**
         * Vertical window offset as a fraction of the screen height.
         */
        public Builder offsetYRatio(float ratio) {
            this.offsetYRatio = ratio;
            return this;
        }

        /**
         * Content is set before the window attributes are read, and the cancel flags are set on
         * the finished dialog, so later builder calls do not change a created dialog.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(activity);
            if (layoutId != 0) {
                dialog.setContentView(layoutId);
            } else {
                dialog.setContentView(buildContent(dialog));
            }
            dialog.setCancelable(cancelable);
            // Example: cancelable(false) with outsideCancelable never called gives false here as
            // well.
            dialog.setCanceledOnTouchOutside(outsideCancelable != null ? outsideCancelable : cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // The standard content draws its own rounded card; a custom layout gets a plain card.
                window.setBackgroundDrawable(new ColorDrawable(layoutId == 0 ? Color.TRANSPARENT
                        : ContextCompat.getColor(activity, R.color.colorForeground)));
                WindowManager.LayoutParams params = window.getAttributes();
                if (layoutId == 0) {
                    // Only the standard card gets a fixed width, 80% of the screen: 1080 px wide
                    // gives 864 px. A custom layout keeps the window's own width.
                    params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
                }
                params.gravity = gravity;
                // x and y shift the window away from the edge that gravity picks.
                params.x = offsetX;
                // Example: ratio 0.1 on a 2000 px tall screen gives y = 200 px.
                params.y = (int) (activity.getResources().getDisplayMetrics().heightPixels * offsetYRatio);
                window.setAttributes(params);
            }
            return dialog;
        }

        public CommonDialog build() {
            return create();
        }

        public CommonDialog show() {
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Rows are added in a fixed order: title, message, list, label, input, counter, divider,
         * buttons. Each gets the id that getView callers look up. The rounded background on root
         * is why create() gives the window a transparent background.
         */
        private View buildContent(CommonDialog dialog) {
            // One spacing unit, 16 dp, used for side padding and for the gaps between rows.
            int padding = DensityUtils.dp2px(16f);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(ContextCompat.getColor(activity, R.color.colorForeground));
            background.setCornerRadius(DensityUtils.dp2px(8f));
            root.setBackground(background);

            if (!TextUtils.isEmpty(title)) {
                TextView titleView = text(R.id.tv_title, title, 17, R.color.dialogTextColor);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(padding, padding, padding, 0);
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = text(R.id.tv_message, message, 15, R.color.dialogTextColor);
                messageView.setGravity(contentAlign == 0 ? messageGravity : Gravity.START);
                messageView.setPadding(padding, padding, padding, 0);
                root.addView(messageView);
            }
            if (adapter != null) {
                RecyclerView list = new RecyclerView(activity);
                list.setId(R.id.recycler_view);
                list.setLayoutManager(new LinearLayoutManager(activity));
                list.setAdapter(adapter);
                // Height 0 with weight 1 lets the list take whatever height the other rows leave.
                root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            // Stays null without an input line; the confirm handler reads null as "skip the input
            // check and the input listener".
            EditText input = null;
            if (showEdit) {
                if (!TextUtils.isEmpty(editLabel)) {
                    TextView label = text(R.id.tv_label, editLabel, 14, R.color.dark_third_text_color);
                    label.setPadding(padding, padding, padding, 0);
                    root.addView(label);
                }
                input = new EditText(activity);
                input.setId(R.id.et_input);
                input.setSingleLine(true);
                input.setText(editText);
                input.setHint(editHint);
                // The filter rejects typed or pasted text past the limit, so the counter never
                // shows more than inputLimit.
                if (inputLimit > 0) {
                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLimit)});
                }
                LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                inputParams.setMargins(padding, padding / 2, padding, 0);
                root.addView(input, inputParams);
                if (inputLimit > 0) {
                    TextView counter = text(R.id.tv_counter, "", 12, R.color.dark_third_text_color);
                    counter.setGravity(Gravity.END);
                    counter.setPadding(padding, 0, padding, 0);
                    root.addView(counter);
                    // The anonymous watcher can capture only a final variable, and input is
                    // reassigned above, hence this copy.
                    final EditText field = input;
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Example: 5 characters with a limit of 20 shows "5/20".
                            counter.setText(field.length() + "/" + inputLimit);
                        }
                    };
                    input.addTextChangedListener(watcher);
                    // Run once by hand so the counter shows the length of the starting text;
                    // otherwise it stays blank until the first edit.
                    watcher.afterTextChanged(input.getText());
                }
            }

            View divider = new View(activity);
            divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.dividerColor));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, DensityUtils.dp2px(0.5f)));
            dividerParams.topMargin = padding;
            root.addView(divider, dividerParams);

            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(48f)));
            // Empty cancel text adds no cancel button, so a single confirm button takes the whole
            // row.
            if (!TextUtils.isEmpty(cancelText)) {
                TextView cancel = text(R.id.tv_cancel, cancelText, 16, R.color.dark_third_text_color);
                cancel.setGravity(Gravity.CENTER);
                cancel.setOnClickListener(v -> {
                    // The dialog closes before onCancel runs, so that action may open another
                    // dialog.
                    dialog.dismiss();
                    if (onCancel != null) {
                        onCancel.run();
                    }
                });
                buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            if (!TextUtils.isEmpty(confirmText)) {
                TextView confirm = text(R.id.tv_confirm, confirmText, 16, R.color.dialogOkBtnTextColor);
                confirm.setGravity(Gravity.CENTER);
                // Null when there is no input line; the lambda captures this final copy.
                final EditText field = input;
                confirm.setOnClickListener(v -> {
                    String value = field == null ? null : field.getText().toString();
                    // With a required input, whitespace-only text counts as empty: "   " keeps the
                    // dialog open, and a toast appears only if editTip is set. The text passed on
                    // later is not trimmed.
                    if (field != null && !editOption && TextUtils.isEmpty(value.trim())) {
                        if (!TextUtils.isEmpty(editTip)) {
                            Toast.makeText(activity, editTip, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // The dialog closes first; then the input listener gets the text, and only
                    // after it does onConfirm run.
                    dialog.dismiss();
                    if (field != null && inputListener != null) {
                        inputListener.onInput(value);
                    }
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                });
                buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            // If both button texts were empty, the button row and its divider are removed so the
            // card ends at its last content row.
            if (buttons.getChildCount() == 0) {
                root.removeView(buttons);
                root.removeView(divider);
            }
            return root;
        }

        /**
         * Text size is in sp, so it follows the user's font scale; the colour resource is resolved
         * once, when the view is built.
         */
        private TextView text(int id, CharSequence value, int sizeSp, int colorRes) {
            TextView view = new TextView(activity);
            view.setId(id);
            view.setText(value);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setTextColor(ContextCompat.getColor(activity, colorRes));
            return view;
        }
    }
}
