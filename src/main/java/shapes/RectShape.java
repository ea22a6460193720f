package shapes;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

public class RectShape implements ContentModel {
    private final String name;
    private final slimAdapter.AnimatablePointValue<PointF, PointF> position;
    private final slimAdapter.AnimatableSizeValue size;
    private final boolean reversed;
    private final boolean hidden;

    public RectShape(String name, slimAdapter.AnimatablePointValue<PointF, PointF> position, slimAdapter.AnimatableSizeValue size,
                     boolean reversed, boolean hidden) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.reversed = reversed;
        this.hidden = hidden;
    }

    public slimAdapter.AnimatableSizeValue getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public boolean getReversed() {
        return reversed;
    }

    public boolean getHidden() {
        return hidden;
    }

    public slimAdapter.AnimatablePointValue<PointF, PointF> getPosition() {
        return position;
    }

    @Override
    public fundTag.Content createContent(LottieDrawable drawable, stateLayout.BaseLayer layer) {
        return new fundTag.RectangleContent(drawable, layer, this);
    }
}
