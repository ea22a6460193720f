package app.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fentalor.stock.views.skin.SkinRecyclerView;
import com.fentalor.stock.views.skin.SkinSlidingTabLayout;
import com.fentalor.stock.views.skin.SkinSmartRefreshLayout;

import inflater.ViewCreator;

/**
 * Replaces the list, refresh and tab views the app's layouts use, matched by their full tag name,
 * with their skinnable versions. Every other tag yields null.
 */
public class AppSkinInflater implements ViewCreator {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "androidx.recyclerview.widget.RecyclerView":
                return new SkinRecyclerView(context, attrs);
            case "com.scwang.smartrefresh.layout.SmartRefreshLayout":
                return new SkinSmartRefreshLayout(context, attrs);
            case "com.fentalor.stock.views.YxSlidingTabLayout":
                return new SkinSlidingTabLayout(context, attrs);
            default:
                return null;
        }
    }
}
