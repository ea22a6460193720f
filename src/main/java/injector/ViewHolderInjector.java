package injector;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalor.stock.views.recycler.SlimViewHolder;

/**
 * The ViewHolder of a SlimViewHolder: child views come from the holder's id cache.
 */
public class ViewHolderInjector implements ViewHolder<ViewHolderInjector> {

    private final SlimViewHolder<?> holder;

    public ViewHolderInjector(SlimViewHolder<?> holder) {
        this.holder = holder;
    }

    @Override
    public View getItemView() {
        return holder.itemView;
    }

    @Override
    public View itemView() {
        return holder.itemView;
    }

    @Override
    public View getView() {
        return holder.itemView;
    }

    @Override
    public View getRootView() {
        return holder.itemView;
    }

    @Override
    public <V extends View> V getView(int id) {
        return holder.getView(id);
    }

    @Override
    public <V extends View> V findView(int id) {
        return holder.getView(id);
    }

    @Override
    public <V extends View> V findViewById(int id) {
        return holder.getView(id);
    }

    @Override
    public int getPosition() {
        return holder.getBoundPosition();
    }

    @Override
    public int position() {
        return holder.getBoundPosition();
    }

    @Override
    public int getItemPosition() {
        return holder.getBoundPosition();
    }

    @Override
    public int getAdapterPosition() {
        return holder.getBindingAdapterPosition();
    }

    @Override
    public ViewHolderInjector setText(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        return this;
    }

    @Override
    public ViewHolderInjector text(int id, CharSequence text) {
        return setText(id, text);
    }

    @Override
    public ViewHolderInjector setTextRes(int id, int textRes) {
        TextView view = findViewById(id);
        view.setText(textRes);
        return this;
    }

    @Override
    public ViewHolderInjector setTextColor(int id, int color) {
        TextView view = findViewById(id);
        view.setTextColor(color);
        return this;
    }

    @Override
    public ViewHolderInjector textColor(int id, int color) {
        return setTextColor(id, color);
    }

    @Override
    public ViewHolderInjector setTextSize(int id, int size) {
        TextView view = findViewById(id);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    @Override
    public ViewHolderInjector setVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
        return this;
    }

    @Override
    public ViewHolderInjector setVisible(int id) {
        return setVisibility(id, View.VISIBLE);
    }

    @Override
    public ViewHolderInjector show(int id) {
        return setVisibility(id, View.VISIBLE);
    }

    @Override
    public ViewHolderInjector visible(int id, boolean visible) {
        return setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewHolderInjector setGone(int id) {
        return setVisibility(id, View.GONE);
    }

    @Override
    public ViewHolderInjector hide(int id) {
        return setVisibility(id, View.GONE);
    }

    @Override
    public ViewHolderInjector setInvisible(int id) {
        return setVisibility(id, View.INVISIBLE);
    }

    @Override
    public ViewHolderInjector setSelected(int id, boolean selected) {
        findViewById(id).setSelected(selected);
        return this;
    }

    @Override
    public ViewHolderInjector selected(int id, boolean selected) {
        return setSelected(id, selected);
    }

    @Override
    public ViewHolderInjector checked(int id, boolean checked) {
        View view = findViewById(id);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    @Override
    public ViewHolderInjector setEnabled(int id, boolean enabled) {
        findViewById(id).setEnabled(enabled);
        return this;
    }

    @Override
    public ViewHolderInjector setImageResource(int id, int res) {
        ImageView view = findViewById(id);
        view.setImageResource(res);
        return this;
    }

    @Override
    public ViewHolderInjector setImageRes(int id, int res) {
        return setImageResource(id, res);
    }

    @Override
    public ViewHolderInjector image(int id, int res) {
        return setImageResource(id, res);
    }

    @Override
    public ViewHolderInjector setBackgroundRes(int id, int res) {
        findViewById(id).setBackgroundResource(res);
        return this;
    }

    @Override
    public ViewHolderInjector setBackground(int id, int res) {
        return setBackgroundRes(id, res);
    }

    @Override
    public ViewHolderInjector setBackground(int id, Drawable drawable) {
        findViewById(id).setBackground(drawable);
        return this;
    }

    @Override
    public ViewHolderInjector setOnClickListener(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
        return this;
    }

    @Override
    public ViewHolderInjector setOnClick(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    @Override
    public ViewHolderInjector clicked(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }
}
