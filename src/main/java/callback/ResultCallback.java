package callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import android.content.res.Resources;

/**
 * The title-bar button a web page asks for: where it goes (position 1 the inner right slot,
 * otherwise the outer one), its type ("hide", "text", "icon" with a built-in icon name, or
 * "custom_icon" with an icon url or a base64 data url), and the JS function called on a click.
 */
public class ResultCallback {
    private int position;
    private String type;
    private String text;
    private String iconName;
    @SerializedName(value = "iconUrl", alternate = {"icon"})
    private String iconUrl;
    @SerializedName(value = "callback", alternate = {"action"})
    private String callback;

    public int getPosition() {
        return position;
    }

    public int getAlignment() {
        return position;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getStyle() {
        return getType();
    }

    public String getText() {
        return text;
    }

    public String getIconName() {
        return iconName == null ? "" : iconName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The custom icon when it is given inline as a base64 (data url) image, else null.
     */
    public Drawable getIcon() {
        if (TextUtils.isEmpty(iconUrl) || iconUrl.startsWith("http")) {
            return null;
        }
        try {
            String data = iconUrl.contains(",") ? iconUrl.substring(iconUrl.indexOf(',') + 1) : iconUrl;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getCallback() {
        return callback;
    }

    public String getAction() {
        return callback;
    }
}
