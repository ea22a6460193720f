/*
 * Splits a URI string at its first '?' into a path and a map of URL-decoded query parameters,
 * dropping any '#' fragment.
 */
package app.navigation;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GotoUri {

    private String uri;
    private String path;
    private Map<String, String> params;

    private GotoUri(String uri) {
        this.uri = uri;
        String[] uris = uri.split("\\?", 2);
        this.path = uris[0];
        String queryString = uris.length > 1 ? uris[1] : null;
        if (!TextUtils.isEmpty(queryString)) {
            // Only pairs that split into exactly two parts are kept, so "a=b=c" and "a=" are
            // skipped, and a repeated key keeps its last value.
            String[] pairs = queryString.split("#")[0].split("&");
            this.params = new HashMap<>();
            try {
                for (String pair : pairs) {
                    String[] keyValue = pair.split("=");
                    if (keyValue.length == 2) {
                        this.params.put(keyValue[0], URLDecoder.decode(keyValue[1], "utf-8"));
                    }
                }
            } catch (Throwable ex) {
                ex.toString();
            }
        }
    }

    public String getPath() {
        return path;
    }

    public String getParam(String name) {
        // params stays null when there is no query, so any name gives null.
        return params != null ? params.get(name) : null;
    }

    public static GotoUri parse(String gotoUri) {
        return new GotoUri(gotoUri);
    }

}
