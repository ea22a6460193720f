/*
 * Holds the W%R indicator's two lines as WrItem slots. The base constructor first calls
 * initDefaults (cycle 10 and 6, both shown) and then loadJson over them. Setters mark the config
 * dirty only on a real change, so save() writes only then. Index lookups outside the two slots
 * read as disabled with cycle 0 and are ignored by setters.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * W%R settings: slot 0 is the W%R cycle, slot 1 the cycle of its moving average, each with a
 * visibility flag; stored as a bare JSON array of {cycle, enable} objects in slot order.
 */
public class CoreConfigWR extends CoreConfig {

    /**
     * Has no initializer because the base constructor fills it through initDefaults and loadJson;
     * a field initializer would run after super() and wipe the loaded values.
     */
    private WrItem[] items;

    public CoreConfigWR() {
        super("wr");
    }

    /**
     * Any index other than 0 or 1 gives null, e.g. getCycle(5) returns 0 and setEnabled(5, true)
     * does nothing.
     */
    private WrItem getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index];
        }
        return null;
    }

    @Override
    protected void initDefaults() {
        // A fresh array, so restoreDefault drops the loaded items rather than editing them.
        this.items = new WrItem[2];
        this.items[0] = new WrItem(1, true, 10);
        this.items[1] = new WrItem(2, true, 6);
    }

    public void setEnabled(int index, boolean enable) {
        WrItem item = getItem(index);
        if (item == null) return;
        if (item.isEnabled() != enable) {
            dirty = true;
            item.setEnabled(enable);
        }
    }

    public boolean isEnabled(int index) {
        WrItem item = getItem(index);
        return null != item && item.isEnabled();
    }

    /**
     * No range is applied here: a cycle of 300 is saved as is and only becomes 100 on the next
     * load.
     */
    public void setCycle(int index, int cycle) {
        WrItem item = getItem(index);
        if (item != null && item.getCycle() != cycle) {
            item.setCycle(cycle);
            dirty = true;
        }
    }

    public int getCycle(int index) {
        WrItem item = getItem(index);
        return item != null ? item.getCycle() : 0;
    }

    public int getCount() {
        return this.items.length;
    }

    @Override
    protected void loadJson(String json) {
        if (TextUtils.isEmpty(json)) return;

        try {
            // Entries beyond the second are ignored. A missing "enable" or "cycle" throws and
            // leaves the later slots unchanged.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                WrItem ma = getItem(i);
                if (ma != null) {
                    ma.setEnabled(item.getBoolean("enable"));
                    ma.setCycle(item.getInt("cycle"));
                    // The range here is 2..100, as on the settings screen: a cycle of 1 loads as a
                    // disabled line with cycle 2, and 300 loads as 100.
                    if (ma.getCycle() < 2) {
                        ma.setEnabled(false);
                        ma.setCycle(2);
                    } else if (ma.getCycle() > 100) {
                        ma.setCycle(100);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
    }

    @Override
    public String toJson() {
        try {
            JSONArray jsonArray = new JSONArray();
            // Items are written in slot order because loadJson matches entries to slots by
            // position.
            for (WrItem ma : this.items) {
                JSONObject object = new JSONObject();
                object.put("cycle", ma.getCycle());
                object.put("enable", ma.isEnabled());
                jsonArray.put(object);
            }
            return jsonArray.toString();
        } catch (JSONException e) {
            Logger2.printException(TAG, e);
        }
        // An empty string reads back as nothing stored, so the defaults stay.
        return "";
    }

    private class WrItem {
        private final int index;
        private boolean enabled;
        private int cycle;

        public WrItem(int index, boolean enabled, int cycle) {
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
