/*
 * Keeps the MACD indicator's three cycles and three line flags. Defaults come from initDefaults,
 * setters change a field and set dirty only when the value differs, and toJson and loadJson
 * convert everything to and from one JSON object. The keys short, long, ma, dif_line, dea_line and
 * macd_line must match on both sides, because loadJson falls back to the current value for any key
 * it does not find.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MACD settings: short and long EMA cycles, the DEA (signal) cycle and a visibility flag for
 * DIF, DEA and the MACD bars. Saved as one JSON object.
 */
public class CoreConfigMacd extends CoreConfig {

    /**
     * Defaults are 12, 26 and 9 for the short, long and DEA cycles.
     */
    private int shortCycle;
    private int longCycle;
    /**
     * The DEA cycle, saved under the key "ma".
     */
    private int maCycle;
    private boolean difEnabled;
    private boolean deaEnabled;
    private boolean macdEnabled;

    public CoreConfigMacd() {
        super("macd");
    }

    @Override
    protected void initDefaults() {
        this.shortCycle = 12;
        this.longCycle = 26;
        this.maCycle = 9;
        this.difEnabled = true;
        this.deaEnabled = true;
        this.macdEnabled = true;
    }

    public int getShortCycle() {
        return shortCycle;
    }

    /**
     * Like the other cycle setters, stores the value as given; the bounds 2 and 250 are passed to
     * clamp only when loading.
     */
    public void setShortCycle(int shortCycle) {
        if (this.shortCycle != shortCycle) {
            this.shortCycle = shortCycle;
            dirty = true;
        }
    }

    public int getLongCycle() {
        return longCycle;
    }

    public void setLongCycle(int longCycle) {
        if (this.longCycle != longCycle) {
            this.longCycle = longCycle;
            dirty = true;
        }
    }

    public int getMaCycle() {
        return maCycle;
    }

    public void setMaCycle(int maCycle) {
        if (this.maCycle != maCycle) {
            this.maCycle = maCycle;
            dirty = true;
        }
    }

    public boolean getDifEnabled() {
        return difEnabled;
    }

    public void setDifEnabled(boolean difEnabled) {
        if (this.difEnabled != difEnabled) {
            this.difEnabled = difEnabled;
            dirty = true;
        }
    }

    public boolean getDeaEnabled() {
        return deaEnabled;
    }

    public void setDeaEnabled(boolean deaEnabled) {
        if (this.deaEnabled != deaEnabled) {
            this.deaEnabled = deaEnabled;
            dirty = true;
        }
    }

    public boolean getMacdEnabled() {
        return macdEnabled;
    }

    public void setMacdEnabled(boolean macdEnabled) {
        if (this.macdEnabled != macdEnabled) {
            this.macdEnabled = macdEnabled;
            dirty = true;
        }
    }

    /**
     * Missing keys keep their current value; loaded cycles are kept within the ranges the settings
     * screen allows.
     */
    @Override
    protected void loadJson(String json) {
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject object = new JSONObject(json);
            // All three cycles share the bounds 2 and 250, and each optInt falls back to its own
            // field, so an object holding only "long" changes just longCycle.
            shortCycle = clamp(object.optInt("short", shortCycle), 2, 250);
            longCycle = clamp(object.optInt("long", longCycle), 2, 250);
            maCycle = clamp(object.optInt("ma", maCycle), 2, 250);
            // The flag fallbacks are the current values, so a missing dif_line, dea_line or
            // macd_line key leaves that line as it is.
            difEnabled = object.optBoolean("dif_line", difEnabled);
            deaEnabled = object.optBoolean("dea_line", deaEnabled);
            macdEnabled = object.optBoolean("macd_line", macdEnabled);
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
    }

    @Override
    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("short", shortCycle);
            object.put("long", longCycle);
            object.put("ma", maCycle);
            object.put("dif_line", difEnabled);
            object.put("dea_line", deaEnabled);
            object.put("macd_line", macdEnabled);
            return object.toString();
        } catch (JSONException e) {
            Logger2.error(TAG, e.toString());
        }
        // Returned when a put throws; loadJson returns at once on an empty string, so this value
        // changes nothing when it is read back.
        return "";
    }
}
