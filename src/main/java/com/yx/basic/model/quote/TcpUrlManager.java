/*
 * Chooses the TCP node for the quote connection. At construction it restores a node saved in
 * SharedPreferences, or else picks a random IP from global settings. fetchNodes asks the node
 * service over HTTP. A successful answer replaces and saves the current node, and the callback is
 * then told the query finished. On a DNS failure the request is retried once against a randomly
 * chosen IP. Only one query runs at a time.
 */
package com.yx.basic.model.quote;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.setting.api.entity.GlobalSetting;
import com.yx.basic.utils.log.Logger2;

import app.setting.GlobalSettingManager;

import retrofit2.http.Url;

import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import com.google.gson.annotations.SerializedName;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * 负责行情 TCP 节点地址的获取、历史记录以及域名解析兜底
 */
class TcpUrlManager {
    private Context context;
    private SharedPreferences prefs;

    private String deviceId;

    /**
     * The source value marks where the node came from: 3 means saved, 2 means global settings and
     * 1 means the service. It stays null when no saved node or IP exists.
     */
    private TcpNode currentNode;
    private TcpNodeQuery nodeQuery = new TcpNodeQuery();
    /**
     * While this is non-null and not disposed, new requests are dropped without calling their
     * callback.
     */
    private volatile Disposable pendingQuery;

    public TcpUrlManager(Context context, String deviceId) {
        this.context = context;
        this.deviceId = deviceId;
        prefs = context.getSharedPreferences("domain_model_quote_tcp", Context.MODE_PRIVATE);
        currentNode = loadSavedNode();
        if (currentNode == null) {
            currentNode = pickNodeFromGlobalSettings();
        }
    }

    private void saveNode(TcpNode node) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_tcp_nodes_" + deviceId, new Gson().toJson(node));
        editor.apply();
    }

    /**
     * Falls back only on the first attempt and only for UnknownHostException. The retry runs with
     * needRetry false, so it cannot fall back again. In every other case the callback gets false.
     */
    private void onNodeQueryError(boolean needRetry, List<GlobalSetting.IpBean> iplist, NodeCallback callback, Throwable throwable) throws Throwable{

        if (needRetry && throwable instanceof UnknownHostException) {
            try {
                String ip = null;
                if (iplist != null && iplist.size() > 0) {
                    // The index is the random value modulo the list size; for example, 7 % 3 gives
                    // 1, which picks the second IP.
                    ip = iplist.get(Math.abs(new SecureRandom().nextInt(Integer.MAX_VALUE))
                            % iplist.size()).getIp();
                }
                if (!TextUtils.isEmpty(ip)) {
                    // requestNodes appends the node path itself
                    requestNodes(false, "https://" + ip, iplist, callback);
                    return;
                }
            } catch (Throwable e) {
                Logger2.e("TcpUrlManager", e.getMessage());
            }

        }
        callback.onResult(false);
    }

    private void clearPendingQuery() throws Throwable {
        Disposable current = pendingQuery;
        // Clears the field only when it is empty or disposed, so a newer query that is still
        // running is kept.
        if (current == null || current.isDisposed()) {
            pendingQuery = null;
        }
    }

    private TcpNode loadSavedNode() {
        String json = prefs.getString("key_tcp_nodes_" + deviceId, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                TcpNode node = new Gson().fromJson(json, TcpNode.class);
                // Marks a restored node as saved, whatever source value was stored with it.
                // Malformed JSON is logged, and the method then returns null.
                node.source = 3;
                return node;
            } catch (Throwable t) {
                Logger2.exception("TcpUrlManager", t);
            }
        }
        return null;
    }

    private TcpNode pickNodeFromGlobalSettings() {
        String ip = null;
        try {
            List<GlobalSetting.IpBean> iplist = GlobalSettingManager.getInstance().getTcpConnectIps();
            if (iplist != null && iplist.size() > 0) {
                ip = iplist.get(Math.abs(new SecureRandom().nextInt(Integer.MAX_VALUE)) % iplist.size()).getIp();
            }
        } catch (Throwable t) {
            Logger2.e("TcpUrlManager", t.getMessage());
        }
        if (!TextUtils.isEmpty(ip)) {
            TcpNode node = new TcpNode(ip);
            node.source = 2;
            return node;
        }
        return null;
    }

    private void onNodesQueried(NodeCallback callback, BaseResponse<TcpNode> ret) throws Throwable{
        // getUrl is null when masterAddr is empty, so such an answer keeps the old node. The
        // callback gets true either way, so true means the query completed, not that the node
        // changed.
        if (ret.isSuccess() && ret.getData().getUrl() != null) {
            currentNode = ret.getData();
            currentNode.source = 1;
            saveNode(currentNode);
        }
        callback.onResult(true);
    }

    private synchronized void requestNodes(boolean needRetry, String url, List<GlobalSetting.IpBean> iplist, NodeCallback callback) {
        if (pendingQuery != null && !pendingQuery.isDisposed()) {
            return;
        }
        // The node path is appended to the base URL. retry(3) resubscribes up to three more times
        // before the error handler runs.
        pendingQuery = nodeQuery.queryNodes(url + "/quotes-tcpslb/api/v1/tcpnodes")
                .retry(3L)
                .doFinally(() -> clearPendingQuery())
                .subscribe(ret -> onNodesQueried(callback, ret), e -> onNodeQueryError(needRetry, iplist, callback, e));
    }

    /**
     * 获取当前 TCP 节点
     */
    public TcpNode getNode() {
        return currentNode;
    }

    /**
     * 请求接口拉取节点
     */
    public synchronized void fetchNodes(GlobalSetting.UrlBean quote, NodeCallback callback) {
        requestNodes(true, quote.getUrl(), quote.getIps(), callback);
    }

    /**
     * masterAddr is read from the service JSON. Gson also writes source when the node is saved,
     * but loadSavedNode overwrites it.
     */
    public static class TcpNode {
        @SerializedName("masterAddr")
        private String masterAddr;
        private int source = 0;

        public static String toTcpUrl(String addr) {
            if (!TextUtils.isEmpty(addr)) {
                return "tcp://" + addr;
            }
            return null;
        }

        public TcpNode() {
        }

        public TcpNode(String masterAddr) {
            this.masterAddr = masterAddr;
        }

        public String getUrl() {
            return toTcpUrl(masterAddr);
        }

        public int getSource() {
            return source;
        }

    }

    private static class TcpNodeQuery extends BaseLoader<TcpNodeQuery.TcpNodeApi> {

        public Observable<BaseResponse<TcpNode>> queryNodes(String url) {
            return observe(mBaseServices.getNodes(url));
        }

        interface TcpNodeApi {
            @GET
            @Headers({
                    "Content-Type: application/x-www-form-urlencoded"
            })
            Observable<BaseResponse<TcpNode>> getNodes(@Url String url);
        }
    }

    public interface NodeCallback {
        void onResult(boolean availableSuccess);
    }
}
