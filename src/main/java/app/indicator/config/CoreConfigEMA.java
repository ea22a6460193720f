/*
 * Holds the settings for the "ema" indicator as three fixed slots, each with an enabled flag and a
 * cycle (defaults 5, 10 and 20, all on). The persisted form is a bare JSON array of
 * {"cycle","enable"} objects, one per slot in order; loadJson reads it and toJson writes it. Index
 * accessors share getItem's bounds check, so out-of-range indices are ignored on write and read as
 * false or 0.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreConfigEMA extends CoreConfig {

    private EmaItem[] items;
    /**
     * Set to null by initDefaults, and by setEnabled whenever a flag changes.
     */
    private Integer cache;

    public CoreConfigEMA() {
        super("ema");
    }

    private EmaItem getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index];
        }
        return null;
    }

    @Override
    protected void initDefaults() {
        this.items = new EmaItem[3];
        this.items[0] = new EmaItem(1, true, 5);
        this.items[1] = new EmaItem(2, true, 10);
        this.items[2] = new EmaItem(3, true, 20);
        this.cache = null;
    }

    /**
     * Flags dirty and resets cache only when the flag actually changes; an index outside 0..2 does
     * nothing.
     */
    public void setEnabled(int index, boolean enable) {
        EmaItem item = getItem(index);
        if (item == null) return;
        if (item.isEnabled() != enable) {
            dirty = true;
            item.setEnabled(enable);
            cache = null;
        }
    }

    public boolean isEnabled(int index) {
        EmaItem item = getItem(index);
        return null != item && item.isEnabled();
    }

    /**
     * Stores the cycle without clamping; only loadJson limits cycles to 1..250. This path flags
     * dirty but leaves cache as it is.
     */
    public void setCycle(int index, int cycle) {
        EmaItem item = getItem(index);
        if (item != null && item.getCycle() != cycle) {
            item.setCycle(cycle);
            dirty = true;
        }
    }

    public int getCycle(int index) {
        EmaItem item = getItem(index);
        return item != null ? item.getCycle() : 0;
    }

    public int getCount() {
        return this.items.length;
    }

    @Override
    protected void loadJson(String json) {
        if (TextUtils.isEmpty(json)) return;

        try {
            // The JSON must be an array. An object or malformed text throws, is logged, and leaves
            // all slots unchanged.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                EmaItem ma = getItem(i);
                if (ma != null) {
                    ma.setEnabled(item.getBoolean("enable"));
                    ma.setCycle(item.getInt("cycle"));
                    // Enable is applied before the cycle, and a cycle below 1 then overrides it:
                    // {"cycle":-3,"enable":true} ends disabled with cycle 1. A cycle of 300 is
                    // capped at 250.
                    if (ma.getCycle() < 1) {
                        ma.setEnabled(false);
                        ma.setCycle(1);
                    } else if (ma.getCycle() > 250) {
                        ma.setCycle(250);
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
            JSONArray jsonArray = new JSONArray();
            for (EmaItem ma : this.items) {
                JSONObject object = new JSONObject();
                object.put("cycle", ma.getCycle());
                object.put("enable", ma.isEnabled());
                jsonArray.put(object);
            }
            return jsonArray.toString();
        } catch (JSONException e) {
            Logger2.error(TAG, "saveDate Error:" + e.toString());
        }
        return "";
    }

    private class EmaItem {
        private final int index;
        private boolean enabled;
        private int cycle;

        public EmaItem(int index, boolean enabled, int cycle) {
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
