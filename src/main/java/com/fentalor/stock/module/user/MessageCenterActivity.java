package com.fentalor.stock.module.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fentalor.stock.R;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;

/**
 * The message centre: the web page of the user's messages. The page marks messages read through
 * the JS bridge (command_all_msg_read). A visitor is sent to log in first.
 */
public class MessageCenterActivity extends CommonWebViewActivity {

    public static void start(Context context) {
        if (!SingleManager.getUserInfo().isLogin()) {
            LoginActivity.start(context);
            return;
        }
        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.putExtra("key_url", ServerUrls.buildApiUrl("/webapp/market/msg-center.html"));
        intent.putExtra("key_title", ResUtils.getString(R.string.grq));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openMessageCenter(Context context) {
        start(context);
    }
}
