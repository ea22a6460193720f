/*
 * Keeps the three DMA cycles and two line flags. They are loaded through CoreConfig's constructor
 * and written back with toJson when save runs. Setters mark the config dirty only on a real
 * change. Clamping happens only on load, so a value set directly is stored as given and narrowed
 * the next time it is loaded.
 */
package app.indicator.config;

import android.text.TextUtils;

import com.yx.basic.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DMA settings: DDD is MA(short) - MA(long), DDDMA its moving average over maCycle; one visibility flag
 * per line. Saved as one JSON object.
 */
public class CoreConfigDMA extends CoreConfig {

    /**
     * Loaded values are limited to 2..60 here, 2..250 for longCycle and 2..100 for maCycle.
     * Defaults are 10, 50 and 10.
     */
    private int shortCycle;
    private int longCycle;
    private int maCycle;
    private boolean dddEnabled;
    private boolean dddmaEnabled;

    public CoreConfigDMA() {
        super("dma");
    }

    @Override
    protected void initDefaults() {
        this.shortCycle = 10;
        this.longCycle = 50;
        this.maCycle = 10;
        this.dddEnabled = true;
        this.dddmaEnabled = true;
    }

    public int getShortCycle() {
        return shortCycle;
    }

    /**
     * Takes any value without clamping, and neither setter compares the short and long cycles.
     */
    public void setShortCycle(int shortCycle) {
        if (this.shortCycle != shortCycle) {
            this.shortCycle = shortCycle;
            dirty = true;
        }
    }

    public int getLongCycle() {
        return longCycle;
    }

    public void setLongCycle(int longCycle) {
        if (this.longCycle != longCycle) {
            this.longCycle = longCycle;
            dirty = true;
        }
    }

    public int getMaCycle() {
        return maCycle;
    }

    public void setMaCycle(int maCycle) {
        if (this.maCycle != maCycle) {
            this.maCycle = maCycle;
            dirty = true;
        }
    }

    public boolean getDddEnabled() {
        return dddEnabled;
    }

    public void setDddEnabled(boolean dddEnabled) {
        if (this.dddEnabled != dddEnabled) {
            this.dddEnabled = dddEnabled;
            dirty = true;
        }
    }

    public boolean getDddmaEnabled() {
        return dddmaEnabled;
    }

    public void setDddmaEnabled(boolean dddmaEnabled) {
        if (this.dddmaEnabled != dddmaEnabled) {
            this.dddmaEnabled = dddmaEnabled;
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
            // Absent keys fall back to the defaults just set by initDefaults. For example,
            // {"short":1,"long":300} loads a short cycle of 2 and a long cycle of 250, while
            // maCycle stays 10.
            shortCycle = clamp(object.optInt("short", shortCycle), 2, 60);
            longCycle = clamp(object.optInt("long", longCycle), 2, 250);
            // The stored key for maCycle is "ma".
            maCycle = clamp(object.optInt("ma", maCycle), 2, 100);
            dddEnabled = object.optBoolean("ddd_line", dddEnabled);
            dddmaEnabled = object.optBoolean("dddma_line", dddmaEnabled);
        } catch (Exception e) {
            // Unparsable JSON fails in the JSONObject constructor and leaves all defaults in
            // place.
            Logger2.error(TAG, e.toString());
        }
    }

    /**
     * Uses the same keys loadJson reads. An empty string on failure is skipped when loaded.
     */
    @Override
    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("short", shortCycle);
            object.put("long", longCycle);
            object.put("ma", maCycle);
            object.put("ddd_line", dddEnabled);
            object.put("dddma_line", dddmaEnabled);
            return object.toString();
        } catch (JSONException e) {
            Logger2.error(TAG, e.toString());
        }
        return "";
    }
}
