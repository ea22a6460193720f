/*
 * Holds the settings for the "kdj" indicator: the K, D and RSV periods, plus a visibility flag for
 * each of the K, D and J lines. initDefaults sets the periods to 3, 3 and 9 with all lines on.
 * loadJson overlays values from a JSON object, and toJson writes the same six keys back. Each
 * setter flags dirty only when the new value differs, and none of the setters clamp.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreConfigKdj extends CoreConfig {

    private int kPeriod;
    private int dPeriod;
    private int rsvPeriod;

    private boolean kLineEnabled;
    private boolean dLineEnabled;
    private boolean jLineEnabled;

    public CoreConfigKdj() {
        super("kdj");
    }

    @Override
    protected void initDefaults() {
        this.kPeriod = 3;
        this.dPeriod = 3;
        this.rsvPeriod = 9;
        this.kLineEnabled = true;
        this.dLineEnabled = true;
        this.jLineEnabled = true;
    }

    public void setKLineEnabled(boolean kLineEnabled) {
        if (this.kLineEnabled != kLineEnabled) {
            this.kLineEnabled = kLineEnabled;
            dirty = true;
        }
    }

    public boolean isKLineEnabled() {
        return kLineEnabled;
    }

    public void setDLineEnabled(boolean dLineEnabled) {
        if (this.dLineEnabled != dLineEnabled) {
            this.dLineEnabled = dLineEnabled;
            dirty = true;
        }
    }

    public boolean isDLineEnabled() {
        return dLineEnabled;
    }

    public void setJLineEnabled(boolean jLineEnabled) {
        if (this.jLineEnabled != jLineEnabled) {
            this.jLineEnabled = jLineEnabled;
            dirty = true;
        }
    }

    public boolean isJLineEnabled() {
        return jLineEnabled;
    }

    public void setKPeriod(int kPeriod) {
        if (kPeriod != this.kPeriod) {
            this.kPeriod = kPeriod;
            dirty = true;
        }
    }

    public int getKPeriod() {
        return kPeriod;
    }

    public void setDPeriod(int dPeriod) {
        if (dPeriod != this.dPeriod) {
            this.dPeriod = dPeriod;
            dirty = true;
        }
    }

    public int getDPeriod() {
        return dPeriod;
    }

    public void setRsvPeriod(int rsvPeriod) {
        if (rsvPeriod != this.rsvPeriod) {
            this.rsvPeriod = rsvPeriod;
            dirty = true;
        }
    }

    public int getRsvPeriod() {
        return rsvPeriod;
    }

    /**
     * Each period key is optional and replaces the current value only when present. A non-numeric
     * period throws, which skips every later key, the line flags included.
     */
    @Override
    protected void loadJson(String json) {
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONObject jsonObject = new JSONObject(json);
            // K is clamped to 2..30, so 1 becomes 2 and 45 becomes 30.
            if (jsonObject.has("k")) {
                kPeriod = jsonObject.getInt("k");
                if (kPeriod < 2) {
                    kPeriod = 2;
                } else if (kPeriod > 30) {
                    kPeriod = 30;
                }
            }
            // D uses the same 2..30 range as K.
            if (jsonObject.has("d")) {
                dPeriod = jsonObject.getInt("d");
                if (dPeriod < 2) {
                    dPeriod = 2;
                } else if (dPeriod > 30) {
                    dPeriod = 30;
                }
            }
            // RSV has a wider range of 2..90; for example, 120 is stored as 90.
            if (jsonObject.has("rsv")) {
                rsvPeriod = jsonObject.getInt("rsv");
                if (rsvPeriod < 2) {
                    rsvPeriod = 2;
                } else if (rsvPeriod > 90) {
                    rsvPeriod = 90;
                }
            }

            // Unlike a missing period, a missing line flag does not keep its current value but
            // falls back to true.
            this.kLineEnabled = jsonObject.optBoolean("k_line", true);
            this.dLineEnabled = jsonObject.optBoolean("d_line", true);
            this.jLineEnabled = jsonObject.optBoolean("j_line", true);
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
    }

    /**
     * The keys written here must match those read in loadJson. If building fails, the result is an
     * empty string.
     */
    @Override
    public String toJson() {
        try {
            JSONObject allObject = new JSONObject();
            allObject.put("k", this.kPeriod);
            allObject.put("d", this.dPeriod);
            allObject.put("rsv", this.rsvPeriod);
            allObject.put("k_line", this.kLineEnabled);
            allObject.put("d_line", this.dLineEnabled);
            allObject.put("j_line", this.jLineEnabled);
            return allObject.toString();
        } catch (JSONException e) {
            Logger2.error(TAG, "saveDate Error:" + e.toString());
        }
        return "";
    }
}
