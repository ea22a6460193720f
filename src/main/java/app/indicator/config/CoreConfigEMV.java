/*
 * Holds the EMV indicator's two cycles and two line flags. Defaults come from initDefaults,
 * setters set dirty only when a value differs, and toJson and loadJson convert everything to and
 * from one JSON object. toJson writes the keys ma1, ma2, emv_line and emva_line, which are the
 * keys loadJson reads, so renaming a key on only one side would drop that setting on the next
 * load.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EMV settings: the EMV cycle (ma1Cycle) and the cycle of its moving average EMVA (ma2Cycle), with a
 * visibility flag per line. Saved as one JSON object.
 */
public class CoreConfigEMV extends CoreConfig {

    /**
     * Default 14, against 9 for ma2Cycle.
     */
    private int ma1Cycle;
    private int ma2Cycle;
    private boolean emvEnabled;
    private boolean emvaEnabled;

    public CoreConfigEMV() {
        super("emv");
    }

    @Override
    protected void initDefaults() {
        this.ma1Cycle = 14;
        this.ma2Cycle = 9;
        this.emvEnabled = true;
        this.emvaEnabled = true;
    }

    public int getMa1Cycle() {
        return ma1Cycle;
    }

    /**
     * Stores the cycle as given; the bounds 2 and 90 reach clamp only in loadJson.
     */
    public void setMa1Cycle(int ma1Cycle) {
        if (this.ma1Cycle != ma1Cycle) {
            this.ma1Cycle = ma1Cycle;
            dirty = true;
        }
    }

    public int getMa2Cycle() {
        return ma2Cycle;
    }

    public void setMa2Cycle(int ma2Cycle) {
        if (this.ma2Cycle != ma2Cycle) {
            this.ma2Cycle = ma2Cycle;
            dirty = true;
        }
    }

    public boolean isEmvEnabled() {
        return emvEnabled;
    }

    public void setEmvEnabled(boolean emvEnabled) {
        if (this.emvEnabled != emvEnabled) {
            this.emvEnabled = emvEnabled;
            dirty = true;
        }
    }

    public boolean isEmvaEnabled() {
        return emvaEnabled;
    }

    public void setEmvaEnabled(boolean emvaEnabled) {
        if (this.emvaEnabled != emvaEnabled) {
            this.emvaEnabled = emvaEnabled;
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
            // optInt falls back to the current field, so an absent key keeps its value, and the
            // result then goes to clamp with bounds 2 and 90.
            ma1Cycle = clamp(object.optInt("ma1", ma1Cycle), 2, 90);
            ma2Cycle = clamp(object.optInt("ma2", ma2Cycle), 2, 90);
            // The flags also fall back to their current values, unlike the KDJ line flags, which
            // default to true.
            emvEnabled = object.optBoolean("emv_line", emvEnabled);
            emvaEnabled = object.optBoolean("emva_line", emvaEnabled);
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
    }

    @Override
    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("ma1", ma1Cycle);
            object.put("ma2", ma2Cycle);
            object.put("emv_line", emvEnabled);
            object.put("emva_line", emvaEnabled);
            return object.toString();
        } catch (JSONException e) {
            Logger2.error(TAG, e.toString());
        }
        // Reached only when a put throws; loadJson returns at once on an empty string, so this
        // value restores nothing.
        return "";
    }
}
