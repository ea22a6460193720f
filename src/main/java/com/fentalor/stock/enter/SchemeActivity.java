/*
 * Receives scheme and push launches and forwards the same data URI and extras to a real screen. A
 * yxpush URI with the matched host always goes through LauncherActivity. Otherwise MainActivity is
 * used when an instance is alive, and LauncherActivity when not. The activity then finishes
 * itself.
 */
package com.fentalor.stock.enter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yx.basic.base.BaseActivity;
import com.yx.basic.utils.log.Logger2;

/**
 * 分发 scheme 或 push 唤起的 Intent
 */
public class SchemeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent target = null;
        if (intent != null && intent.getData() != null
                && TextUtils.equals(intent.getData().getScheme(), "yxpush")
                && TextUtils.equals(intent.getData().getHost(), "notify.acme.example")) {
            target = new Intent(this,LauncherActivity.class);
        } else if (MainActivity.getActiveInstanceCount() > 0){
            Logger2.info(TAG,"App已经启动了，直接启动MainActivity");
            // 如果已经启动了就直接启动到MainActivity
            target = new Intent(this, MainActivity.class);
        } else {
            Logger2.info(TAG,"App还没有启动，启动LauncherActivity");
            target = new Intent(this, LauncherActivity.class);
        }

        // Forwarding data and extras lets MainActivity's intent routing see the original deep link
        // or push payload.
        if (intent != null) {
            target.setData(intent.getData());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                target.putExtras(extras);
            }
        }
        startActivity(target);
        finish();
    }
    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }
}
