/*
 * Shows a dropdown popup of up to four text options and reports the tapped one to a listener as an
 * index from 0 to 3. The constructor inflates the layout and sets visibility once: the
 * OPTIONAL_CUSTOM trade feature controls the third option and the gyb separator, and hideOptions
 * hides the other rows. Showing dims the host window to 0.6 alpha, and every dismissal restores
 * full alpha and then notifies the optional dismiss listener. Both paths cast the content view's
 * context to Activity, so the popup must be built with an Activity context.
 */
package app.stock.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.callback.DialogConfig;
import app.feature2.TradeFeature;
import app.util.UiUtil;

import com.acer.king.sec.hk.R;
import com.yx.basic.common.SingleManager;

public class OptionMenuPopup extends PopupWindow implements View.OnClickListener {

    private View rootView;
    private TextView option0Text;
    private TextView option1Text;
    private TextView option2Text;
    private TextView option3Text;
    private ItemSelectListener itemSelectListener;
    private boolean hideOptions;
    private DialogConfig dismissListener;

    public void setDismissListener(DialogConfig dismissListener) {
        this.dismissListener = dismissListener;
    }

    public OptionMenuPopup(Context context, ItemSelectListener itemSelectListener, boolean hideOptions) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.mr, null);
        option0Text = rootView.findViewById(R.id.cox);
        option1Text = rootView.findViewById(R.id.c17);
        option2Text = rootView.findViewById(R.id.ch9);

        // With OPTIONAL_CUSTOM off, the third option and gyb are hidden here, and the else branch
        // below checks the flag again so that gyb stays hidden.
        if (!SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTIONAL_CUSTOM)) {
            option2Text.setVisibility(View.GONE);
            rootView.findViewById(R.id.gyb).setVisibility(View.GONE);
        }

        option3Text = rootView.findViewById(R.id.c1r);
        option0Text.setOnClickListener(this);
        option1Text.setOnClickListener(this);
        option2Text.setOnClickListener(this);
        option3Text.setOnClickListener(this);
        this.hideOptions = hideOptions;
        // With hideOptions set, only the third option can stay visible, and only when
        // OPTIONAL_CUSTOM is enabled.
        if (hideOptions) {
            option0Text.setVisibility(View.GONE);
            rootView.findViewById(R.id.gyt).setVisibility(View.GONE);
            rootView.findViewById(R.id.gyl).setVisibility(View.GONE);
            rootView.findViewById(R.id.gyb).setVisibility(View.GONE);
            option1Text.setVisibility(View.GONE);
            option3Text.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.gyt).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.gyl).setVisibility(View.VISIBLE);
            if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTIONAL_CUSTOM)) {
                rootView.findViewById(R.id.gyb).setVisibility(View.VISIBLE);
            }
        }
        this.itemSelectListener = itemSelectListener;
        setContentView(rootView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Runs on every dismissal, whether from onClick, an outside touch or back, so restoring
        // the alpha is done here and not in onClick.
        setOnDismissListener(this::onDismissed);
        update();
    }

    @Override
    public void onClick(View v) {
        // A view id matching none of the cases below reaches the listener as -1.
        int type = -1;
        switch (v.getId()) {
            case R.id.cox:
                type = 0;
                break;
            case R.id.c17:
                type = 1;
                break;
            case R.id.ch9:
                type = 2;
                break;
            case R.id.c1r:
                type = 3;
                break;
        }
        if (itemSelectListener != null) {
            itemSelectListener.onOptionSelected(type);
        }
        // Dismissing after notifying also triggers onDismissed, which restores the window alpha.
        dismiss();
    }

    /**
     * The index is 0 for cox, 1 for c17, 2 for ch9 and 3 for c1r.
     */
    public interface ItemSelectListener {
        void onOptionSelected(int type);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Dims the host activity before showing; onDismissed sets it back to 1.0.
        UiUtil.setWindowAlpha((Activity) getContentView().getContext(), 0.6F);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    /**
     * The dismiss listener always receives null as its result.
     */
    public void onDismissed() {
        UiUtil.setWindowAlpha((Activity) getContentView().getContext(), 1.0F);
        if (dismissListener != null) {
            dismissListener.onResult(null);
        }
    }


}
