/*
 * Holds the SAR indicator's cycle, step, limit and point visibility. Defaults come from
 * initDefaults, setters set dirty only when a value changes, and toJson and loadJson convert
 * everything to and from one JSON object with the keys cycle, step, limit and sar_line. Step and
 * limit are whole numbers in hundredths, so the defaults 2 and 20 stand for 0.02 and 0.20.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SAR settings: the cycle, the acceleration step and its limit in hundredths (2 means 0.02), and
 * the visibility of the SAR points. Saved as one JSON object.
 */
public class CoreConfigSar extends CoreConfig {

    private int cycle;
    private int stepSize;
    private int limitValue;
    /**
     * Visibility of the SAR points, saved under the key "sar_line".
     */
    private boolean bbEnabled;

    public CoreConfigSar() {
        super("sar");
    }

    @Override
    protected void initDefaults() {
        this.cycle = 10;
        this.stepSize = 2;
        this.limitValue = 20;
        this.bbEnabled = true;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        if (this.cycle != cycle) {
            this.cycle = cycle;
            dirty = true;
        }
    }

    public int getStepSize() {
        return stepSize;
    }

    /**
     * Takes the value in hundredths as given; the bounds 1 and 100 are passed to clamp only in
     * loadJson.
     */
    public void setStepSize(int stepSize) {
        if (this.stepSize != stepSize) {
            this.stepSize = stepSize;
            dirty = true;
        }
    }

    public int getLimitValue() {
        return limitValue;
    }

    public void setLimitValue(int limitValue) {
        if (this.limitValue != limitValue) {
            this.limitValue = limitValue;
            dirty = true;
        }
    }

    public boolean getBbEnabled() {
        return bbEnabled;
    }

    public void setBbEnabled(boolean bbEnabled) {
        if (this.bbEnabled != bbEnabled) {
            this.bbEnabled = bbEnabled;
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
            // All three numbers share the bounds 1 and 100, and a missing key falls back to the
            // current field before clamping.
            cycle = clamp(object.optInt("cycle", cycle), 1, 100);
            stepSize = clamp(object.optInt("step", stepSize), 1, 100);
            limitValue = clamp(object.optInt("limit", limitValue), 1, 100);
            bbEnabled = object.optBoolean("sar_line", bbEnabled);
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
    }

    @Override
    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("cycle", cycle);
            object.put("step", stepSize);
            object.put("limit", limitValue);
            object.put("sar_line", bbEnabled);
            return object.toString();
        } catch (JSONException e) {
            Logger2.error(TAG, e.toString());
        }
        // Reached only when a put throws; loadJson ignores an empty string, so nothing is restored
        // from it.
        return "";
    }
}
