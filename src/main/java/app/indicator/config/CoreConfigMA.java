/*
 * Holds the settings for the "ma" indicator as five fixed slots, each with an enabled flag and a
 * cycle. The defaults 5, 20, 60 and 120 are on, and 250 is off. Changes go through setItem, which
 * updates both fields of a slot together. loadJson and toJson exchange a bare JSON array of
 * {"cycle","enable"} objects in slot order. Every index accessor shares getItem's 0..4 bounds
 * check.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreConfigMA extends CoreConfig {

    private MaItem[] items;
    /**
     * Set to null by initDefaults, and by setItem whenever a slot changes.
     */
    private Integer cache;

    public CoreConfigMA() {
        super("ma");
    }

    private MaItem getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index];
        }
        return null;
    }

    @Override
    protected void initDefaults() {
        this.items = new MaItem[5];
        this.items[0] = new MaItem(1, true, 5);
        this.items[1] = new MaItem(2, true, 20);
        this.items[2] = new MaItem(3, true, 60);
        this.items[3] = new MaItem(4, true, 120);
        this.items[4] = new MaItem(5, false, 250);
        this.cache = null;
    }

    /**
     * Writes both fields when either one differs, then flags dirty and clears cache; an
     * out-of-range index is ignored. The cycle is stored unclamped.
     */
    public void setItem(int index, boolean enabled, int cycle) {
        MaItem item = getItem(index);
        if (item == null) return;
        if (item.getCycle() != cycle || item.isEnabled() != enabled) {
            item.setCycle(cycle);
            item.setEnabled(enabled);
            dirty = true;
            cache = null;
        }
    }

    public boolean isEnabled(int index) {
        MaItem item = getItem(index);
        return item != null && item.isEnabled();
    }

    public int getCycle(int index) {
        MaItem item = getItem(index);
        return item != null ? item.getCycle() : 0;
    }

    public int getCount() {
        return this.items.length;
    }

    /**
     * Array entries map to slots by position: entries past the fifth are skipped, and a shorter
     * array leaves later slots as they were.
     */
    @Override
    protected void loadJson(String json) {
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                MaItem ma = getItem(i);
                if (ma != null) {
                    ma.setEnabled(item.getBoolean("enable"));
                    ma.setCycle(item.getInt("cycle"));
                    // A cycle below 1 forces the slot off and stores 1. A cycle above 250 is
                    // capped, so 400 becomes 250, the largest default.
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
            for (MaItem ma : this.items) {
                JSONObject object = new JSONObject();
                object.put("cycle", ma.getCycle());
                object.put("enable", ma.isEnabled());
                jsonArray.put(object);
            }
            return jsonArray.toString();
        } catch (JSONException e) {
            // On failure the exception is logged and an empty string is returned.
            Logger2.printException(TAG, e);
        }
        return "";
    }

    private class MaItem {
        private final int index;
        private boolean enabled;
        private int cycle;

        public MaItem(int index, boolean enabled, int cycle) {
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
