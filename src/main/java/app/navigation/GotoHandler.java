/*
 * Turns goto-scheme URI strings into Intents and starts them: resolveIntent parses with GotoUri,
 * checks the scheme and asks the subclass's createIntent, then startIntent launches the result.
 * handleGotoUri can open a login screen first, and onLoginResult resolves the URI again once login
 * succeeds.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fentalor.stock.bean.KeyValuePair;

import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;

public abstract class GotoHandler {


    // Retries the navigation once the login screen returned successfully.
    private void onLoginResult(Context context, String gotoUri, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // RESULT_OK and a logged-in user are both required; otherwise the navigation is dropped.
        // The Intent is resolved again here rather than reused.
        if (resultCode == Activity.RESULT_OK && SingleManager.getUserInfo().isLogin()) {
            startIntent(context, resolveIntent(context, gotoUri));
        }
    }

    private boolean startIntent(Context context, Intent intent) {
        boolean res;
        if (res = (intent != null)) {
            // The foreground activity is used when there is one; otherwise Android needs
            // FLAG_ACTIVITY_NEW_TASK to start from a non-Activity context, and setFlags replaces
            // any flags createIntent set.
            if (BaseApplication.getCurrentActivity() != null) {
                BaseApplication.getCurrentActivity().startActivity(intent);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        return res;
    }

    public boolean isGotoUri(String gotoUri) {
        return gotoUri != null && gotoUri.startsWith("fentaLor-goto://");
    }

    public String getScheme() {
        return "fentaLor-goto://";
    }

    /**
     * Only values pass through Uri.encode, and keys go in raw. Example: page "detail" with pairs
     * (id, "a b") and (m, "1") gives the prefix + "detail?id=a%20b&m=1"; with no pairs there is no
     * '?'.
     */
    public String buildGotoUri(String page, KeyValuePair<String, String>... params) {
        StringBuilder builder = new StringBuilder("fentaLor-goto://" + page);
        if (params != null && params.length > 0) {
            builder.append("?");
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    builder.append("&");
                }
                builder.append(params[i].key)
                        .append("=")
                        .append(Uri.encode(params[i].value));
            }
        }
        return builder.toString();
    }

    public Intent resolveIntent(Context context, String gotoUri) {
        if (TextUtils.isEmpty(gotoUri)) {
            return null;
        }
        final GotoUri param = GotoUri.parse(gotoUri);
        // The text before '?' must start with getScheme(), so overriding getScheme changes what
        // resolves here, while isGotoUri and buildGotoUri keep the fixed prefix.
        if (TextUtils.isEmpty(param.getPath()) || !param.getPath().startsWith(getScheme())) {
            return null;
        }
        try {
            return createIntent(context, param);
        } catch (Exception e) {
            Logger2.error("GotoNativeTools", e);
            return null;
        }
    }

    public boolean requiresLogin(String gotoUri) {
        return false;
    }

    public boolean handleGotoUri(Context context, String gotoUri) {
        // This is resolved before the login check, so on the login path res only reports whether
        // the URI resolved and nothing is started yet.
        final Intent intent = resolveIntent(context, gotoUri);
        final boolean res;
        if (requiresLogin(gotoUri) && !SingleManager.getUserInfo().isLogin() && context instanceof BaseActivity) {
            final Intent loginIntent = getLoginIntent(context);
            if (loginIntent == null) {
                return startIntent(context, intent);
            }
            res = intent != null;
            ((BaseActivity) context).startActivityForResult(loginIntent, (activity, requestCode, resultCode, data) -> {
                onLoginResult(context, gotoUri, activity, requestCode, resultCode, data);
            });
            return res;
        }
        return startIntent(context, intent);
    }


    protected abstract Intent createIntent(Context context, GotoUri param);


    public Intent getLoginIntent(Context context) {
        return null;
    }
}
