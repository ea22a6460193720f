package broker;

import android.text.TextUtils;

import com.fentalor.stock.module.quote.stockquote.api.response.BrokerReleaseListResponse;
import com.google.gson.reflect.TypeToken;
import com.yx.basic.common.SingleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.PrefsHolder;

/**
 * The HK broker seats (code and name) of the latest broker list release. The list and its
 * version are stored, so the app asks the server only for a newer release; clear() drops the
 * names held in memory, which are read again from the store on the next lookup.
 */
public class BrokerManager {
    private static final String KEY_VERSION = "key_broker_list_version";
    private static final String KEY_LIST = "key_broker_list";
    private static final BrokerManager INSTANCE = new BrokerManager();

    private Map<String, String> names;

    public static BrokerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        names = null;
    }

    public int getVersion() {
        return PrefsHolder.getInstance().getInt(KEY_VERSION, 0);
    }

    public void setVersion(int version) {
        PrefsHolder.getInstance().putInt(KEY_VERSION, version);
    }

    /** A release without a list (nothing newer) keeps the stored one. */
    public synchronized void setBrokerList(List<BrokerReleaseListResponse.Broker> list) {
        if (list == null || list.isEmpty()) return;
        PrefsHolder.getInstance().putString(KEY_LIST, SingleManager.getGson().toJson(list));
        names = toMap(list);
    }

    /** The broker's name, or null for a seat the list does not have. */
    public synchronized String getBrokerName(String code) {
        if (code == null) return null;
        if (names == null) {
            String json = PrefsHolder.getInstance().getString(KEY_LIST);
            List<BrokerReleaseListResponse.Broker> list = TextUtils.isEmpty(json) ? null
                    : SingleManager.getGson().fromJson(json, new TypeToken<List<BrokerReleaseListResponse.Broker>>() {
                    }.getType());
            names = toMap(list);
        }
        return names.get(code);
    }

    private static Map<String, String> toMap(List<BrokerReleaseListResponse.Broker> list) {
        Map<String, String> map = new HashMap<>();
        if (list != null) {
            for (BrokerReleaseListResponse.Broker broker : list) {
                map.put(broker.getCode(), broker.getName());
            }
        }
        return map;
    }
}
