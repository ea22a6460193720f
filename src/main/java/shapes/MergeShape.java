package shapes;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

public class MergeShape implements ContentModel {

    private final String name;
    private final slimAdapter.AnimatableFloatValue start;
    private final slimAdapter.AnimatableFloatValue end;
    private final slimAdapter.MergeMode mergeMode;
    private final boolean hidden;

    public MergeShape(
            String name, slimAdapter.AnimatableFloatValue start,  slimAdapter.AnimatableFloatValue end,
            slimAdapter.MergeMode mergeMode, boolean hidden) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.mergeMode = mergeMode;
        this.hidden = hidden;
    }

    public slimAdapter.AnimatableFloatValue getEnd() {
        return end;
    }

    public slimAdapter.AnimatableFloatValue getStart() {
        return start;
    }

    public boolean getHidden() {
        return hidden;
    }

    public slimAdapter.MergeMode getMergeMode() {
        return mergeMode;
    }

    public String getName() {
        return name;
    }

    @Override
    @Nullable
    public fundTag.Content createContent(LottieDrawable drawable, stateLayout.BaseLayer layer) {
        return new fundTag.MergePathsContent(drawable, layer, this);
    }
}
