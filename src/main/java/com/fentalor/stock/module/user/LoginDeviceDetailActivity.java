/*
 * Shows one logged-in device, taken from the intent as a parcelable, with its name, model and
 * login records, and lets the user log it out or rename it. deviceModel is read in initBaseData
 * and dereferenced in onCreate right after super.onCreate, so it depends on that method having run
 * and on the extra being present. The records are fetched on every resume, sorted newest first and
 * rebuilt as one inflated row per record. Renaming is offered only when the shown device is this
 * phone.
 */
package com.fentalor.stock.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.DeviceLoginBlogResponse;
import com.yx.basic.model.http.api.user.response.LoginDeviceInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.util.AppUtils;

import observer.ResponseObserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LoginDeviceDetailActivity extends BaseActivity {
    private UserLoader userLoader = new UserLoader();
    private LinearLayout loginHistorySv;
    /**
     * Each successful fetch replaces this list rather than appending to it.
     */
    private List<DeviceLoginBlogResponse.DeviceLoginDetailModel> recordsList = new ArrayList<>();
    private LoginDeviceInfoResponse.TokenRespV0Model deviceModel;
    private TextView nameText;
    private TextView modelText;
    private ImageView arrowImage;

    @Override
    protected void initBaseData() {
        super.initBaseData();
        deviceModel = getIntent().getParcelableExtra("DEVICE_MODE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_device_detail);
        loginHistorySv = findViewById(R.id.login_history);
        nameText = findViewById(R.id.name);
        modelText = findViewById(R.id.model);
        arrowImage = findViewById(R.id.arrow_iv);

        nameText.setText(deviceModel.getDeviceName());
        modelText.setText(deviceModel.getDeviceInfo());
        // The arrow is shown only for this phone, which is the same condition onClick checks
        // before opening the rename screen.
        arrowImage.setVisibility(isCurrentDevice(deviceModel.getDeviceID()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume reloads the log each time the screen comes back to the foreground,
        // for example after the rename screen closes.
        loadLoginLog();
    }

    private boolean isCurrentDevice(String deviceId) {
        // equals is called on the local id, so a null deviceId gives false.
        return AppUtils.getDeviceId(this).equals(deviceId);
    }

    private void loadLoginLog() {
        userLoader.getListLoginLog(deviceModel.getDeviceID())
                .compose(this.bindToLifecycle())
                .compose(new ActivityObserver<BaseResponse<DeviceLoginBlogResponse>>(this))
                .subscribe(new ResponseObserver<BaseResponse<DeviceLoginBlogResponse>>() {
                    @Override
                    public void onNext(BaseResponse<DeviceLoginBlogResponse> response) {
                        super.onNext(response);
                        // The response list replaces the field and is sorted in place before the
                        // rows are rebuilt.
                        LoginDeviceDetailActivity.this.recordsList = response.getData().getList();

                        sortRecords();
                        refreshRecordViews();
                    }
                });
    }

    /**
     * Confirming runs logout, and the cancel button has no listener.
     */
    private void showLogoutDialog() {
        DialogUtils.showDialogWithTexts(this,
                "",
                getString(R.string.logout_device_name_confirmation),
                getString(R.string.confirm),
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        logout();
                    }
                },
                getString(R.string.cancel),
                null,
                false);
    }

    private void logout() {
        // On success the screen finishes with RESULT_OK for its caller. Otherwise the server's
        // message is shown in a dialog and the screen stays open.
        userLoader.kickoutToken(deviceModel.getDeviceID())
                .compose(new ActivityObserver<BaseResponse<Object>>(LoginDeviceDetailActivity.this))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        DialogUtils.showDialogWithTexts(LoginDeviceDetailActivity.this, "", response.getMsg(), getString(R.string.i_know), null, null, null, true);
                    }
                });
    }

    private void refreshRecordViews() {
        // Old rows are cleared first, so repeated resumes do not stack duplicate entries.
        loginHistorySv.removeAllViews();
        for (int i = 0; i < recordsList.size(); i++) {
            DeviceLoginBlogResponse.DeviceLoginDetailModel record = recordsList.get(i);
            // Only the last row hides its divider. With 3 records, indices 0 and 1 keep it and
            // index 2 hides it.
            View recordView = createRecordView(i == recordsList.size() - 1, record.getCreateTime(), record.getIpDetails());
            loginHistorySv.addView(recordView);
        }
    }
    private View createRecordView(boolean isLast, String time, String place) {
        // The row is inflated without a parent, so its root layout params are ignored and addView
        // supplies defaults.
        View view = getLayoutInflater().inflate(R.layout.login_device_detail_item, null);
        if (isLast) {
            View divider = view.findViewById(R.id.other_record_divider);
            divider.setVisibility(View.GONE);
        }
        View root = view.findViewById(R.id.other_record);
        root.setVisibility(View.VISIBLE);
        TextView timeText = view.findViewById(R.id.other_record_time);
        timeText.setText(time);
        TextView placeText = view.findViewById(R.id.other_record_place);
        placeText.setText(place);
        return view;
    }

    /**
     * Records are sorted newest first. Records whose time is null or does not parse sort after
     * parsed ones, and compare as equal among themselves.
     */
    private void sortRecords() {
        // One formatter serves every comparison in this sort, which runs on a single thread.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Collections.sort(recordsList, (o1, o2) -> {
            Date d1 = parseTime(formatter, o1.getCreateTime());
            Date d2 = parseTime(formatter, o2.getCreateTime());
            if (d1 == null || d2 == null) {
                // If only d1 failed to parse, this returns 1 so o1 sorts after o2. If only d2
                // failed, it returns -1. If both failed, it returns 0.
                return d1 == null ? (d2 == null ? 0 : 1) : -1;
            }
            // Comparing d2 to d1, the reverse of the natural order, puts the later time first.
            return d2.compareTo(d1);
        });
    }

    /**
     * Returns null for a null string or for text the pattern rejects with a ParseException.
     */
    private static Date parseTime(SimpleDateFormat formatter, String time) {
        if (time == null) {
            return null;
        }
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Handles the logout control and the name row. Tapping the name does nothing unless the shown
     * device is this phone. A RESULT_OK from the rename screen updates both the model and the
     * displayed name from the returned device_name extra.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.logout_this_device) {
            showLogoutDialog();
        } else if (viewId == R.id.name) {
            if (!isCurrentDevice(deviceModel.getDeviceID())) {
                return;
            }
            startActivityForResult(new Intent(this, DeviceNameModificationActivity.class)
                            .putExtra("device_id", deviceModel.getDeviceID())
                            .putExtra("device_name", nameText.getText().toString())
                    , (activity, requestCode, resultCode, data) -> {
                        if (resultCode == Activity.RESULT_OK) {
                            deviceModel.setDeviceName(data.getStringExtra("device_name"));
                            nameText.setText(deviceModel.getDeviceName());
                        }
                    });
        }
    }
}
