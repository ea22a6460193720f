/*
 * A text view used as a SmartRefreshLayout footer: the constructor styles it and shows the pull-up
 * prompt, and onStateChanged swaps the text as the layout moves between refresh states.
 */
package app.loadmore;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.fentalor.stock.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import draw.DensityUtils;

/**
 * The default footer of every SmartRefreshLayout: one line of text telling the user to pull up,
 * to release, or that more items are loading.
 */
public class LoadMoreFooter extends AppCompatTextView implements RefreshFooter {

    public LoadMoreFooter(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12dp is converted to pixels, so the vertical padding, and with it the footer height,
        // scales with screen density.
        int padding = DensityUtils.dp2px(12f);
        setPadding(0, padding, 0, padding);
        setTextColor(context.getResources().getColor(R.color.text_color_tips));
        setText(R.string.load_more_pull_up);
    }

    /**
     * Title text size in dp.
     */
    public LoadMoreFooter setTitleTextSize(float size) {
        // The DIP unit means the size scales with density but not with the system font scale,
        // unlike setTextSize(float), which uses sp.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case ReleaseToLoad:
                setText(R.string.load_more_release);
                break;
            case Loading:
                setText(R.string.load_more_loading);
                break;
            // Any other state brings back the pull-up prompt, so the text resets once loading has
            // ended.
            default:
                setText(R.string.load_more_pull_up);
                break;
        }
    }
}
