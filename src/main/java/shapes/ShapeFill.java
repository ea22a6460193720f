package shapes;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

public class ShapeFill implements ContentModel {
    private final String name;
    private final boolean fillEnabled;
    private final Path.FillType fillType;

    @Nullable
    private final slimAdapter.AnimatableColorValue color;
    @Nullable
    private final slimAdapter.AnimatableIntegerValue opacity;
    private final boolean hidden;

    public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, @Nullable slimAdapter.AnimatableColorValue color,
                     @Nullable slimAdapter.AnimatableIntegerValue opacity, boolean hidden) {
        this.name = name;
        this.fillEnabled = fillEnabled;
        this.fillType = fillType;
        this.color = color;
        this.opacity = opacity;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public slimAdapter.AnimatableColorValue getColor() {
        return color;
    }

    public boolean getHidden() {
        return hidden;
    }

    @Nullable
    public slimAdapter.AnimatableIntegerValue getOpacity() {
        return opacity;
    }

    @Override
    public String toString() {
        return "ShapeFill{" +
                "color=" +
                ", fillEnabled=" + fillEnabled +
                '}';
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    @Override
    public fundTag.Content createContent(LottieDrawable drawable, stateLayout.BaseLayer layer) {
        return new fundTag.FillContent(drawable, layer, this);
    }
}
