/*
 * CoreConfig's constructor calls initDefaults, then loadJson with the stored string, then clears
 * dirty. Each setter here marks dirty only when the value really changes, so save writes only
 * after a real edit. toJson writes the same keys loadJson reads.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BOLL settings: the middle-band cycle, the standard-deviation multiple and a visibility flag for
 * each band. Saved as one JSON object.
 */
public class CoreConfigBoll extends CoreConfig {

    /**
     * Starts at 20. Only loaded values are limited to 2..120.
     */
    private int cycle;
    /**
     * Whole-number multiple, starting at 2. Loaded values are kept within 1..100.
     */
    private int stdMultiple;
    private boolean upperEnabled;
    private boolean midEnabled;
    private boolean lowerEnabled;

    public CoreConfigBoll() {
        super("boll");
    }

    @Override
    protected void initDefaults() {
        this.cycle = 20;
        this.stdMultiple = 2;
        this.upperEnabled = true;
        this.midEnabled = true;
        this.lowerEnabled = true;
    }

    public int getCycle() {
        return cycle;
    }

    /**
     * Setters do not clamp. setCycle(500) is saved as 500 and loads back as 120.
     */
    public void setCycle(int cycle) {
        if (this.cycle != cycle) {
            this.cycle = cycle;
            dirty = true;
        }
    }

    public int getStdMultiple() {
        return stdMultiple;
    }

    public void setStdMultiple(int stdMultiple) {
        if (this.stdMultiple != stdMultiple) {
            this.stdMultiple = stdMultiple;
            dirty = true;
        }
    }

    public boolean getUpperEnabled() {
        return upperEnabled;
    }

    public void setUpperEnabled(boolean upperEnabled) {
        if (this.upperEnabled != upperEnabled) {
            this.upperEnabled = upperEnabled;
            dirty = true;
        }
    }

    public boolean getMidEnabled() {
        return midEnabled;
    }

    public void setMidEnabled(boolean midEnabled) {
        if (this.midEnabled != midEnabled) {
            this.midEnabled = midEnabled;
            dirty = true;
        }
    }

    public boolean getLowerEnabled() {
        return lowerEnabled;
    }

    public void setLowerEnabled(boolean lowerEnabled) {
        if (this.lowerEnabled != lowerEnabled) {
            this.lowerEnabled = lowerEnabled;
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
            // optInt falls back to the current value, which is the default because initDefaults
            // ran just before. For example, {"cycle":1} loads as 2 and {"cycle":300} as 120.
            cycle = clamp(object.optInt("cycle", cycle), 2, 120);
            stdMultiple = clamp(object.optInt("std", stdMultiple), 1, 100);
            upperEnabled = object.optBoolean("upper_line", upperEnabled);
            midEnabled = object.optBoolean("mid_line", midEnabled);
            lowerEnabled = object.optBoolean("lower_line", lowerEnabled);
        } catch (Exception e) {
            // Unparsable JSON throws in the JSONObject constructor, so every field keeps its
            // default.
            Logger2.error(TAG, e.toString());
        }
    }

    /**
     * Returns "" on failure, and loadJson treats that as nothing to load.
     */
    @Override
    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("cycle", cycle);
            object.put("std", stdMultiple);
            object.put("upper_line", upperEnabled);
            object.put("mid_line", midEnabled);
            object.put("lower_line", lowerEnabled);
            return object.toString();
        } catch (JSONException e) {
            Logger2.error(TAG, e.toString());
        }
        return "";
    }
}
