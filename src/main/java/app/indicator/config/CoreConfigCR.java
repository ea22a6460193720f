/*
 * Holds the settings for the "cr" indicator: a main period, an on/off flag for the CR line, and
 * four fixed slots that each have an enabled flag and a cycle. Index-based accessors all go
 * through getItem, which returns null for any index outside 0..3. As a result, setters ignore such
 * calls and getters return false or 0. loadJson overlays persisted values onto the defaults, and
 * toJson writes the same keys ("cr", "cr_line", "ma") back. Setters mark dirty only on an actual
 * change.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreConfigCR extends CoreConfig {

    private CrItem[] items;

    private boolean crLineEnabled;
    private int crPeriod;

    public CoreConfigCR() {
        super("cr");
    }

    /**
     * Bounds check shared by every index-based accessor; it reads items.length, so items must
     * already have been built by initDefaults.
     */
    private CrItem getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index];
        }
        return null;
    }

    public boolean isCrLineEnabled() {
        return crLineEnabled;
    }

    public void setCrPeriod(int crPeriod) {
        if (this.crPeriod != crPeriod) {
            this.crPeriod = crPeriod;
            dirty = true;
        }
    }

    public int getCrPeriod() {
        return crPeriod;
    }

    public void setEnabled(int index, boolean enable) {
        CrItem item = getItem(index);
        if (item == null) return;
        if (item.isEnabled() != enable) {
            dirty = true;
            item.setEnabled(enable);
        }
    }

    public boolean isEnabled(int index) {
        CrItem item = getItem(index);
        return null != item && item.isEnabled();
    }

    public void setCycle(int index, int cycle) {
        CrItem item = getItem(index);
        if (item != null && item.getCycle() != cycle) {
            item.setCycle(cycle);
            dirty = true;
        }
    }

    public int getCycle(int index) {
        CrItem item = getItem(index);
        return item != null ? item.getCycle() : 0;
    }

    public int getCount() {
        return this.items.length;
    }

    public void setCrLineEnabled(boolean crLineEnabled) {
        if (this.crLineEnabled != crLineEnabled) {
            this.crLineEnabled = crLineEnabled;
            dirty = true;
        }
    }

    /**
     * Builds four slots with cycles 6, 10, 20 and 60, all enabled. The slot count fixed here is
     * the count that getCount reports and toJson writes.
     */
    @Override
    protected void initDefaults() {
        crPeriod = 26;
        this.crLineEnabled = true;
        this.items = new CrItem[4];
        this.items[0] = new CrItem(1, true, 6);
        this.items[1] = new CrItem(2, true, 10);
        this.items[2] = new CrItem(3, true, 20);
        this.items[3] = new CrItem(4, true, 60);
    }

    @Override
    protected void loadJson(String json) {
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONObject jsonObject = new JSONObject(json);
            // The period is clamped to 2..100, so 1 becomes 2 and 150 becomes 100. Without the
            // key, the current value stays.
            if (jsonObject.has("cr")) {
                crPeriod = jsonObject.getInt("cr");
                if (crPeriod < 2) {
                    crPeriod = 2;
                } else if (crPeriod > 100) {
                    crPeriod = 100;
                }
            }
            this.crLineEnabled = jsonObject.optBoolean("cr_line", true);
            // getJSONArray throws when "ma" is absent, which skips all slot updates. The period
            // and line flag above have already been applied by then.
            JSONArray jsonArray = jsonObject.getJSONArray("ma");
            // Entries beyond the fourth are ignored, and a shorter array leaves the remaining
            // slots unchanged.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                CrItem ma = getItem(i);
                if (ma != null) {
                    ma.setEnabled(item.getBoolean("enable"));
                    ma.setCycle(item.getInt("cycle"));
                    // A cycle below 1 disables the slot and stores 1: {"cycle":0,"enable":true}
                    // ends as disabled with cycle 1. A cycle above 100 is capped at 100. A missing
                    // key throws mid-loop, leaving earlier slots already updated.
                    if (ma.getCycle() < 1) {
                        ma.setEnabled(false);
                        ma.setCycle(1);
                    } else if (ma.getCycle() > 100) {
                        ma.setCycle(100);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
    }

    @Override
    public String toJson() {
        try {
            JSONObject allObject = new JSONObject();
            allObject.put("cr", this.crPeriod);
            allObject.put("cr_line", this.crLineEnabled);
            JSONArray jsonArray = new JSONArray();
            for (CrItem ma : this.items) {
                JSONObject object = new JSONObject();
                object.put("cycle", ma.getCycle());
                object.put("enable", ma.isEnabled());
                jsonArray.put(object);
            }
            allObject.put("ma", jsonArray);
            return allObject.toString();
        } catch (JSONException e) {
            // On failure the error is logged and an empty string is returned instead of JSON.
            Logger2.error(TAG, "saveDate Error:" + e.toString());
        }
        return "";
    }

    private class CrItem {
        private final int index;
        private boolean enabled;
        private int cycle;

        public CrItem(int index, boolean enabled, int cycle) {
            this.index = index;
            this.enabled = enabled;
            this.cycle = cycle;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setCycle(int cycle) {
            this.cycle = cycle;
        }

        public int getCycle() {
            return cycle;
        }
    }

}
