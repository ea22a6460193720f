/*
 * Maps each fully qualified AppCompat class name to its skin-library subclass. SkinLayoutInflater
 * asks each registered creator in turn and takes the first non-null view, so a name that falls
 * through here goes on to the next creator or finally to the AppCompat delegate.
 */
package app.skin2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yxzq.support.skin.widget.SkinCompatAutoCompleteTextView;
import com.yxzq.support.skin.widget.SkinCompatButton;
import com.yxzq.support.skin.widget.SkinCompatCheckBox;
import com.yxzq.support.skin.widget.SkinCompatCheckedTextView;
import com.yxzq.support.skin.widget.SkinCompatEditText;
import com.yxzq.support.skin.widget.SkinCompatImageButton;
import com.yxzq.support.skin.widget.SkinCompatImageView;
import com.yxzq.support.skin.widget.SkinCompatMultiAutoCompleteTextView;
import com.yxzq.support.skin.widget.SkinCompatRadioButton;
import com.yxzq.support.skin.widget.SkinCompatRatingBar;
import com.yxzq.support.skin.widget.SkinCompatSeekBar;
import com.yxzq.support.skin.widget.SkinCompatSpinner;
import com.yxzq.support.skin.widget.SkinCompatTextView;

import inflater.ViewCreator;

/**
 * Replaces the AppCompat widgets written with their full androidx tag name by their skinnable
 * versions. Every other tag yields null.
 */
public class CompatSkinInflater implements ViewCreator {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // A switch on a String compares with equals, so only the exact, case-sensitive full name
        // matches; a tag written as a short name such as TextView never reaches these cases.
        switch (name) {
            case "androidx.appcompat.widget.AppCompatTextView":
                // Every case passes context and attrs through unchanged to the view's two-argument
                // constructor, so the attributes written in the layout reach the created view.
                return new SkinCompatTextView(context, attrs);
            case "androidx.appcompat.widget.AppCompatImageView":
                return new SkinCompatImageView(context, attrs);
            case "androidx.appcompat.widget.AppCompatButton":
                return new SkinCompatButton(context, attrs);
            case "androidx.appcompat.widget.AppCompatEditText":
                return new SkinCompatEditText(context, attrs);
            case "androidx.appcompat.widget.AppCompatSpinner":
                return new SkinCompatSpinner(context, attrs);
            case "androidx.appcompat.widget.AppCompatImageButton":
                return new SkinCompatImageButton(context, attrs);
            case "androidx.appcompat.widget.AppCompatCheckBox":
                return new SkinCompatCheckBox(context, attrs);
            case "androidx.appcompat.widget.AppCompatRadioButton":
                return new SkinCompatRadioButton(context, attrs);
            case "androidx.appcompat.widget.AppCompatCheckedTextView":
                return new SkinCompatCheckedTextView(context, attrs);
            case "androidx.appcompat.widget.AppCompatAutoCompleteTextView":
                return new SkinCompatAutoCompleteTextView(context, attrs);
            case "androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView":
                return new SkinCompatMultiAutoCompleteTextView(context, attrs);
            case "androidx.appcompat.widget.AppCompatRatingBar":
                return new SkinCompatRatingBar(context, attrs);
            case "androidx.appcompat.widget.AppCompatSeekBar":
                return new SkinCompatSeekBar(context, attrs);
            // Null means this creator does not handle the tag. Returning a view here instead would
            // stop SkinLayoutInflater from trying the other creators and the delegate.
            default:
                return null;
        }
    }
}
