/*
 * Lists login records fetched by getListLoginLog on every resume, sorted newest first. Each record
 * is marked so that only the first record of each calendar day carries a date title. The adapter
 * is built in onCreate over the initial empty list. Because records is reassigned after each
 * fetch, the new list must be handed to the adapter before it is told to redraw.
 */
package com.fentalor.stock.module.user;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.adapter.LoginDeviceHistoryAdapter;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.DeviceLoginBlogResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginDeviceHistoryActivity extends BaseActivity {
    private UserLoader userLoader = new UserLoader();
    private LoginDeviceHistoryAdapter adapter;
    private RecyclerView recyclerView;
    private List<DeviceLoginBlogResponse.DeviceLoginDetailModel> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_device_history);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.login_history));
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLoginHistory();
    }

    private void loadLoginHistory() {
        userLoader.getListLoginLog("")
                .compose(bindToLifecycle())
                .compose(new ActivityObserver<BaseResponse<DeviceLoginBlogResponse>>(this))
                .subscribe(new ResponseObserver<BaseResponse<DeviceLoginBlogResponse>>() {
                    @Override
                    public void onNext(BaseResponse<DeviceLoginBlogResponse> baseResponse) {
                        super.onNext(baseResponse);
                        DeviceLoginBlogResponse data = baseResponse.getData();
                        // The field now holds the response list, so the adapter still points at
                        // the previous list until setDevices runs below.
                        records = data.getList();
                        sortRecords();
                        // This must follow sortRecords because titles go to the first record of
                        // each day in list order. With newest first, the title lands on that day's
                        // latest record.
                        markDateTitles();
                        adapter.setDevices(records);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Each time is reduced to yyyy/MM/dd, and Set.add returns true only for a day not yet seen.
     * For example, records at 18:00 and 09:00 on the same day share one key, so only the first in
     * list order gets a title. Null or unparseable times all map to "--", so only the first of
     * those gets a title.
     */
    private void markDateTitles() {
        Set<String> dates = new HashSet<>();
        for (int i = 0; i < records.size(); i++) {
            String time;
            try {
                SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatTime.parse(records.get(i).getCreateTime());
                formatTime = new SimpleDateFormat("yyyy/MM/dd");
                time = formatTime.format(date);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                time = "--";
            }
            // 同一天下的设备信息不显示日期
            if (dates.add(time)) {
                records.get(i).setShowDateTitle(true);
            } else {
                records.get(i).setShowDateTitle(false);
            }
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty initial list and is switched to the fetched list in
        // loadLoginHistory.
        adapter = new LoginDeviceHistoryAdapter(this, records);
        recyclerView.setAdapter(adapter);
    }

    private void sortRecords() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Descending order is used because d2 is compared with d1. Null and unparseable times go
        // last and compare as equal to each other.
        Collections.sort(records, (o1, o2) -> {
            Date d1 = parseOrNull(formatter, o1.getCreateTime());
            Date d2 = parseOrNull(formatter, o2.getCreateTime());
            if (d1 == null || d2 == null) {
                return d1 == null ? (d2 == null ? 0 : 1) : -1;
            }
            return d2.compareTo(d1);
        });
    }

    /**
     * Same contract as the record sort expects: null for a null string or a ParseException,
     * otherwise the parsed date.
     */
    private static Date parseOrNull(SimpleDateFormat formatter, String time) {
        if (time == null) {
            return null;
        }
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
