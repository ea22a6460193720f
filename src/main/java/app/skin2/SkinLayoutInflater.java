package app.skin2;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import inflater.ViewCreator;
import skin.SkinManager;

/**
 * Creates the view for a layout tag: the first registered view creator that handles the tag wins;
 * any other tag is left to the AppCompat delegate of the hosting activity (AppCompat widgets), or
 * to the framework when there is none.
 */
public class SkinLayoutInflater {

    public View createView(View parent, String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        for (ViewCreator creator : SkinManager.getInstance().getInflaters()) {
            View view = creator.createView(context, name, attrs);
            if (view != null) {
                return view;
            }
        }
        AppCompatActivity activity = findActivity(context);
        return activity == null ? null : activity.getDelegate().createView(parent, name, context, attrs);
    }

    private static AppCompatActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
