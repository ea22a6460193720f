/*
 * Holds the settings for the "mavol" indicator as three fixed slots, each with an enabled flag and
 * a cycle, defaulting to 5, 10 and 20, all on. setItem changes a slot's flag and cycle in one
 * call. loadJson and toJson exchange a bare JSON array of {"cycle","enable"} objects in slot
 * order. Accessors share getItem's bounds check, so an index outside 0..2 is ignored on write and
 * reads as false or 0.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreConfigMAVol extends CoreConfig {

    private MavolItem[] items;
    /**
     * Set to null by initDefaults, and whenever setItem changes a slot.
     */
    private Integer cache;

    public CoreConfigMAVol() {
        super("mavol");
    }

    private MavolItem getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index];
        }
        return null;
    }

    @Override
    protected void initDefaults() {
        this.items = new MavolItem[3];
        this.items[0] = new MavolItem(1, true, 5);
        this.items[1] = new MavolItem(2, true, 10);
        this.items[2] = new MavolItem(3, true, 20);
        this.cache = null;
    }

    /**
     * Flags dirty only when the cycle or the flag differs. The cycle is kept as passed, with no
     * 1..250 clamp.
     */
    public void setItem(int index, boolean enabled, int cycle) {
        MavolItem item = getItem(index);
        if (item == null) return;
        if (item.getCycle() != cycle || item.isEnabled() != enabled) {
            item.setCycle(cycle);
            item.setEnabled(enabled);
            dirty = true;
            cache = null;
        }
    }

    public int getCycle(int index) {
        MavolItem item = getItem(index);
        return item != null ? item.getCycle() : 0;
    }

    public int getCount() {
        return this.items.length;
    }

    @Override
    protected void loadJson(String json) {
        if (TextUtils.isEmpty(json)) return;

        try {
            // Non-array input throws and is logged, leaving all slots as they were. A missing
            // "enable" or "cycle" in an entry throws mid-loop, so earlier slots keep their new
            // values.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                MavolItem ma = getItem(i);
                if (ma != null) {
                    ma.setEnabled(item.getBoolean("enable"));
                    ma.setCycle(item.getInt("cycle"));
                    // A cycle below 1 turns the slot off and stores 1, so 0 ends off with cycle 1.
                    // Values above 250 become 250.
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

    public boolean isEnabled(int index) {
        MavolItem item = getItem(index);
        return item != null && item.isEnabled();
    }

    @Override
    public String toJson() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (MavolItem ma : this.items) {
                JSONObject object = new JSONObject();
                object.put("cycle", ma.getCycle());
                object.put("enable", ma.isEnabled());
                jsonArray.put(object);
            }
            return jsonArray.toString();
        } catch (JSONException e) {
            Logger2.printException(TAG, e);
        }
        return "";
    }

    private class MavolItem {
        private final int index;
        private boolean enabled;
        private int cycle;

        public MavolItem(int index, boolean enabled, int cycle) {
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
