/*
 * Holds the settings for the "arbr" indicator: one cycle length and two on/off flags for the AR
 * and BR lines. initDefaults supplies 26 with both lines on. loadJson overlays values read from a
 * JSON object, and toJson writes the same three keys back, so the two must stay in step. Each
 * setter flags dirty only when the value actually changes.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreConfigArbr extends CoreConfig {

    private int cycle;
    private boolean arEnabled;
    private boolean brEnabled;

    public CoreConfigArbr() {
        super("arbr");
    }

    /**
     * Stores the value exactly as given, with no 2..120 clamp; that clamp is applied only when
     * loading JSON.
     */
    public void setCycle(int cycle) {
        if (cycle != this.cycle) {
            this.cycle = cycle;
            dirty = true;
        }
    }

    public int getCycle() {
        return cycle;
    }

    public boolean isArEnabled() {
        return arEnabled;
    }

    public boolean isBrEnabled() {
        return brEnabled;
    }

    @Override
    protected void initDefaults() {
        this.cycle = 26;
        this.arEnabled = true;
        this.brEnabled = true;
    }

    /**
     * A missing "ar" or "br" key resets that flag to true instead of keeping its current value.
     */
    @Override
    protected void loadJson(String json) {
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Cycle is clamped to 2..120, so 150 becomes 120 and 0 becomes 2. If "cycle" is not a
            // number, getInt throws before the flags are read, and they keep their prior values.
            if (jsonObject.has("cycle")) {
                cycle = jsonObject.getInt("cycle");
                if (cycle < 2) {
                    cycle = 2;
                } else if (cycle > 120) {
                    cycle = 120;
                }
            }

            this.arEnabled = jsonObject.optBoolean("ar", true);
            this.brEnabled = jsonObject.optBoolean("br", true);
        } catch (Exception e) {
            Logger2.warn(TAG, e.toString());
        }
    }

    public void setArEnabled(boolean arEnabled) {
        if (this.arEnabled != arEnabled) {
            this.arEnabled = arEnabled;
            dirty = true;
        }
    }

    public void setBrEnabled(boolean brEnabled) {
        if (this.brEnabled != brEnabled) {
            this.brEnabled = brEnabled;
            dirty = true;
        }
    }

    @Override
    public String toJson() {
        try {
            JSONObject allObject = new JSONObject();
            allObject.put("cycle", this.cycle);
            allObject.put("ar", this.arEnabled);
            allObject.put("br", this.brEnabled);
            return allObject.toString();
        } catch (JSONException e) {
            Logger2.warn(TAG, "saveDate Error:" + e.toString());
        }
        return "";
    }
}
