package injector;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

/**
 * What a SlimInjector sees of one bound row: its views, looked up by id, and its position. The
 * setters act on the child view with the given id and return the holder for chaining.
 */
public interface ViewHolder<T extends ViewHolder> {

    View getItemView();

    View itemView();

    View getView();

    View getRootView();

    <V extends View> V getView(@IdRes int id);

    <V extends View> V findView(@IdRes int id);

    <V extends View> V findViewById(@IdRes int id);

    /**
     * The position the row was bound at.
     */
    int getPosition();

    int position();

    int getItemPosition();

    /**
     * The row's current position in the adapter, or -1 while it is being laid out anew.
     */
    int getAdapterPosition();

    T setText(@IdRes int id, CharSequence text);

    T text(@IdRes int id, CharSequence text);

    T setTextRes(@IdRes int id, @StringRes int textRes);

    T setTextColor(@IdRes int id, @ColorInt int color);

    T textColor(@IdRes int id, @ColorInt int color);

    /**
     * The size is in sp.
     */
    T setTextSize(@IdRes int id, int size);

    T setVisibility(@IdRes int id, int visibility);

    T setVisible(@IdRes int id);

    T show(@IdRes int id);

    /**
     * True shows the view, false removes it.
     */
    T visible(@IdRes int id, boolean visible);

    T setGone(@IdRes int id);

    T hide(@IdRes int id);

    T setInvisible(@IdRes int id);

    T setSelected(@IdRes int id, boolean selected);

    T selected(@IdRes int id, boolean selected);

    /**
     * For a Checkable view; other views are left as they are.
     */
    T checked(@IdRes int id, boolean checked);

    T setEnabled(@IdRes int id, boolean enabled);

    T setImageResource(@IdRes int id, @DrawableRes int res);

    T setImageRes(@IdRes int id, @DrawableRes int res);

    T image(@IdRes int id, @DrawableRes int res);

    T setBackgroundRes(@IdRes int id, int res);

    /**
     * res may be a drawable or a colour resource.
     */
    T setBackground(@IdRes int id, int res);

    T setBackground(@IdRes int id, Drawable drawable);

    T setOnClickListener(@IdRes int id, View.OnClickListener listener);

    T setOnClick(@IdRes int id, View.OnClickListener listener);

    T clicked(@IdRes int id, View.OnClickListener listener);
}
