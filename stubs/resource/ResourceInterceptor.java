// Stand-in for the maker's web offline-package library, which answers web page requests from
// resource packages shipped with the app. No such packages exist here, so it answers none and
// every request goes to the network.
package resource;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public final class ResourceInterceptor {
    private ResourceInterceptor() {
    }

    public static WebResourceResponse intercept(WebResourceRequest request) {
        return null;
    }
}
