/*
 * Builds skin-aware replacements for plain framework widget tags during inflation. createView
 * first tries the short-name table in createSkinView and, only if that returns null, checks the
 * single fully qualified Toolbar tag; any other name yields null. The constructor calls
 * SkinCompatManager.init(), so that call runs once per inflater instance, before it creates any
 * view.
 */
package app.skin2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.yxzq.support.skin.widget.SkinCompatAutoCompleteTextView;
import com.yxzq.support.skin.widget.SkinCompatButton;
import com.yxzq.support.skin.widget.SkinCompatCheckBox;
import com.yxzq.support.skin.widget.SkinCompatCheckedTextView;
import com.yxzq.support.skin.widget.SkinCompatEditText;
import com.yxzq.support.skin.widget.SkinCompatImageButton;
import com.yxzq.support.skin.widget.SkinCompatImageView;
import com.yxzq.support.skin.widget.SkinCompatLinearLayout;
import com.yxzq.support.skin.widget.SkinCompatMultiAutoCompleteTextView;
import com.yxzq.support.skin.widget.SkinCompatRadioButton;
import com.yxzq.support.skin.widget.SkinCompatRadioGroup;
import com.yxzq.support.skin.widget.SkinCompatRatingBar;
import com.yxzq.support.skin.widget.SkinCompatSeekBar;
import com.yxzq.support.skin.widget.SkinCompatSpinner;
import com.yxzq.support.skin.widget.SkinCompatTextView;
import com.yxzq.support.skin.widget.SkinCompatToolbar;
import com.yxzq.support.skin.widget.SkinCompatView;

import inflater.BaseViewInflater;
import skincompat.SkinCompatManager;
import app.skin.widget.SkinFrameLayout;
import app.skin.widget.SkinProgressBar;
import app.skin.widget.SkinRelativeLayout;
import app.skin.widget.SkinScrollView;

/**
 * 根据代表视图的标签名称，生成不同的支持换肤的视图
 * {@link BaseViewInflater#createView(Context, String, AttributeSet)}
 * @see BaseViewInflater
 */
public class SkinViewInflater extends BaseViewInflater{

    public SkinViewInflater(){
        SkinCompatManager.init();
    }

    @Override
    public View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        View view = createSkinView(context, name, attrs);
        if (view == null) {
            // The order carries no risk of overlap: createSkinView rejects dotted names, and the
            // Toolbar tag contains dots.
            view = createToolbar(context, name, attrs);
        }
        return view;
    }

    /**
     * 根据代表视图的标签名称，生成不同的支持换肤的视图
     */
    private View createSkinView(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        View view = null;
        // A fully qualified tag such as androidx.appcompat.widget.Toolbar never reaches the
        // switch, even if its simple name would match a case.
        if (name.contains(".")) {
            return null;
        }
        // Tags are matched exactly and case-sensitively; an unlisted bare tag such as GridLayout
        // falls through with view still null.
        switch (name) {
            case "TextView"://TextView
                // Each case passes the inflation context and attribute set to the two-argument
                // view constructor, so the XML attributes are applied to the new view.
                view = new SkinCompatTextView(context, attrs);
                break;
            case "ImageView"://ImageView
                view = new SkinCompatImageView(context, attrs);
                break;
            case "Button"://Button
                view = new SkinCompatButton(context, attrs);
                break;
            case "EditText"://EditText
                view = new SkinCompatEditText(context, attrs);
                break;
            case "Spinner"://Spinner
                view = new SkinCompatSpinner(context, attrs);
                break;
            case "ImageButton"://ImageButton
                view = new SkinCompatImageButton(context, attrs);
                break;
            case "CheckBox"://CheckBox
                view = new SkinCompatCheckBox(context, attrs);
                break;
            case "RadioButton"://RadioButton
                view = new SkinCompatRadioButton(context, attrs);
                break;
            case "CheckedTextView"://CheckedTextView
                view = new SkinCompatCheckedTextView(context, attrs);
                break;
            case "AutoCompleteTextView"://AutoCompleteTextView
                view = new SkinCompatAutoCompleteTextView(context, attrs);
                break;
            case "MultiAutoCompleteTextView"://MultiAutoCompleteTextView
                view = new SkinCompatMultiAutoCompleteTextView(context, attrs);
                break;
            case "RatingBar"://RatingBar
                view = new SkinCompatRatingBar(context, attrs);
                break;
            case "SeekBar"://SeekBar
                view = new SkinCompatSeekBar(context, attrs);
                break;
            case "ProgressBar"://ProgressBar
                // ProgressBar, FrameLayout, RelativeLayout and ScrollView map to widgets from the
                // app's own skin package rather than the shared SkinCompat set.
                view = new SkinProgressBar(context, attrs);
                break;
            case "View"://View
                view = new SkinCompatView(context, attrs);
                break;
            case "LinearLayout"://LinearLayout
                view = new SkinCompatLinearLayout(context, attrs);
                break;
            case "FrameLayout"://FrameLayout
                view = new SkinFrameLayout(context, attrs);
                break;
            case "RelativeLayout"://RelativeLayout
                view = new SkinRelativeLayout(context, attrs);
                break;
            case "RadioGroup"://RadioGroup
                view = new SkinCompatRadioGroup(context, attrs);
                break;
            case "ScrollView"://ScrollView
                view = new SkinScrollView(context, attrs);
                break;
        }
        // Null here when nothing matched, letting createView fall back to the Toolbar check.
        return view;
    }

    /**
     * @param context Context
     * @param name    标签名称
     * @param attrs   属性
     * @return Toolbar，标签不匹配时返回null
     */
    private View createToolbar(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        // Only the AndroidX Toolbar tag is recognised; android.widget.Toolbar or a bare Toolbar
        // tag returns null.
        switch (name) {
            case "androidx.appcompat.widget.Toolbar"://Toolbar
                return new SkinCompatToolbar(context, attrs);
        }
        return null;
    }
}
