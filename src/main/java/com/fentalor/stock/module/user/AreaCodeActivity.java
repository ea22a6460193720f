/*
 * Lets the user pick a country area code from a sorted, searchable list and returns it to the
 * caller under "key_area_code" with RESULT_OK. The cached area list is sorted by the pinyin of
 * each index name off the main flow and stored in areas. filteredAreas is the single list instance
 * shared by the adapter and the sticky-header decoration, so it is cleared and refilled in place
 * on every search and never reassigned. The side bar scrolls within that same shown list, and a
 * tap outside the search field hides the keyboard.
 */
package com.fentalor.stock.module.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CountryAreaUtil;
import app.util.ObjectUtil;
import app.util.PinyinUtil;

import com.fentalor.stock.R;
import draw.DensityUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.StickHeaderDecoration;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.siderbar.WaveSideBarView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.model.http.api.user.response.CountryAreaResponse;
import com.yx.basic.model.http.engine.base.RxTransformers;
import com.yx.basic.utils.log.Logger2;

import injector.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public class AreaCodeActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private WaveSideBarView sideBar;
    private AuthInputView searchInput;
    private TextView emptyView;

    /**
     * areas holds the full sorted list; filteredAreas holds the rows on screen and must stay the
     * same object because the adapter and decoration keep references to it.
     */
    private List<CountryAreaResponse.CountryArea> areas = new ArrayList<>();
    private List<CountryAreaResponse.CountryArea> filteredAreas = new ArrayList<>();
    private SlimAdapter adapter;

    /**
     * Remembers the last position jumped to, so dragging over one letter vibrates only once.
     */
    private int lastIndex;

    @Override
    protected void initBaseView() {
        super.initBaseView();
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setRightImg(R.drawable.ic_service_normal);
        ((ViewGroup.MarginLayoutParams) titleBar.getRightView().getLayoutParams()).rightMargin = DensityUtils.dp2px(10);
        titleBar.getRightView().setOnClickListener(this::openCustomerService);

        emptyView = findViewById(R.id.empty_tv);
        searchInput = findViewById(R.id.search_et);
        searchInput.getSearchView().setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recycler_view);
        sideBar = findViewById(R.id.side_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The decoration receives filteredAreas, so its headers follow the search results without
        // a separate update.
        recyclerView.addItemDecoration(new StickHeaderDecoration(this, filteredAreas));

        adapter = SlimAdapter.create()
                .register(R.layout.area_code_item, new SlimInjector<CountryAreaResponse.CountryArea>() {
                    @Override
                    public void onInject(CountryAreaResponse.CountryArea data, ViewHolder<? extends ViewHolder> holder) {
                        holder.setText(R.id.area_code_tv, data.getCountryName() + " " + data.getArea());
                        holder.setOnClickListener(R.id.item_view, v -> onAreaSelected(data, v));
                    }

                    private void onAreaSelected(CountryAreaResponse.CountryArea data, View v) {
                        Intent intent = new Intent();
                        intent.putExtra("key_area_code", data.getArea());
                        // The selected area code goes back to the caller under "key_area_code",
                        // and the screen closes at once.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                })
                .attachTo(recyclerView)
                .updateData(filteredAreas);

        sideBar.setOnSelectIndexItemListener(AreaCodeActivity.this::onIndexSelected);

        searchInput.setAfterTextChangeListener(this::filterAreas);

        searchInput.getSearchView().setOnClickListener(this::focusSearchInput);
    }

    private void focusSearchInput(View v) {
        EditText editText = searchInput.getEditText();
        editText.requestFocus();
        // The cursor moves to the end of any existing text before the keyboard is shown.
        editText.setSelection(editText.getText().length());
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.showSoftInput(editText, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Only ACTION_DOWN is checked, and the keyboard hides only when the focused view is an
            // EditText and the touch falls outside it.
            if (event.getAction() == MotionEvent.ACTION_DOWN && isHideKeyboardOnOutEdit()) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, event)) {
                    hideKeyboard(v);
                    if (v != null)
                        v.clearFocus();
                }
            }
            return super.dispatchTouchEvent(event);
        } catch (Throwable throwable) {
            // Any exception during dispatch is logged and the event is reported as not consumed.
            Logger2.error(TAG, throwable);
            return false;
        }
    }

    @Override
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            // The right edge is widened by 30dp so taps just beside the field still count as
            // inside: a field at left 100 and width 200 has right 300 + dp2px(30), which is 390 at
            // 3px per dp, so a touch at x 350 keeps the keyboard.
            int right = left + v.getWidth() + DensityUtils.dp2px(30);
            //点击的是输入框区域，保留点击EditText的事件
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading happens only while areas is empty, so coming back to this screen keeps the
        // loaded list and its search state.
        if (ObjectUtil.isEmptyCollection(areas)) {
            loadAreaList();
        }
    }

    /**
     * Scrolls to the first entry whose pinyin initial starts with the chosen letter, ignoring
     * case. Positions come from filteredAreas, which holds the shown rows.
     */
    private void onIndexSelected(String index) {
        for (int i = 0; i < filteredAreas.size(); i++) {
            String name = filteredAreas.get(i).getIndexName();
            String initial = PinyinUtil.getPinyinInitials(name);
            initial = initial.substring(0, 1);
            if (initial.equalsIgnoreCase(index)) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    // Scrolling happens even when the position is unchanged; only the vibration is
                    // skipped.
                    if (lastIndex != i) {
                        lastIndex = i;
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.cancel();
                            vibrator.vibrate(30);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void loadAreaList() {
        // The cached list is read when just() is built, on the calling thread; sorting runs inside
        // the stream on whatever thread the transformer sets.
        Observable.just(CountryAreaUtil.getCachedCountryArea().getOthersCountry())
                .map(AreaCodeActivity::sortAreas)
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(this::onAreasLoaded, this::logError);
    }

    private static List sortAreas(List areas) throws Throwable {
        // Sorting a copy leaves the cached list's own order untouched.
        List<CountryAreaResponse.CountryArea> areasClone = new ArrayList<>();
        areasClone.addAll(areas);
        Collections.sort(areasClone, (lhs, rhs) -> {
            // A null element compares equal to anything, so nulls stay wherever the sort leaves
            // them instead of throwing.
            if (lhs != null && rhs != null) {
                String l = lhs.getIndexName();
                String r = rhs.getIndexName();
                l = PinyinUtil.toPinyin(l).toUpperCase();
                r = PinyinUtil.toPinyin(r).toUpperCase();
                // Both keys are already upper-cased pinyin, so the order is alphabetical by pinyin
                // regardless of the script of the index name.
                return l.compareToIgnoreCase(r);
            } else {
                return 0;
            }
        });
        return areasClone;
    }

    private void onAreasLoaded(List areas) throws Throwable {
        this.areas = areas;
        // filteredAreas is filled in place instead of replaced so the adapter and decoration,
        // which hold this list, see the rows.
        this.filteredAreas.addAll(this.areas);
        adapter.notifyDataSetChanged();
    }

    private void logError(Throwable throwable) throws Throwable {
        Logger2.error(TAG, throwable);
    }

    private void filterAreas(Editable editable) {
        filteredAreas.clear();
        // Clearing the search restores every area and shows the search hint view again.
        if (TextUtils.isEmpty(editable)) {
            searchInput.getSearchView().setVisibility(View.VISIBLE);
            filteredAreas.addAll(areas);
        } else {
            searchInput.getSearchView().setVisibility(View.GONE);
            for (CountryAreaResponse.CountryArea area : areas) {
                String pinyin = PinyinUtil.toPinyin(area.getIndexName()).toUpperCase();
                // An area is kept if its code contains the typed text exactly, or if its
                // upper-cased pinyin or country name contains the upper-cased text; typing "ab"
                // keeps a country whose name holds "Ab" in any case.
                if (!area.getArea().contains(editable.toString()) &&
                        (!pinyin.contains(editable.toString().toUpperCase())) && !area.getCountryName().toUpperCase().contains(editable.toString().toUpperCase())) {
                    continue;
                }
                filteredAreas.add(area);
            }
        }

        // The empty view follows the filtered result, not the full list.
        if (filteredAreas.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isHideKeyboardOnOutEdit() {
        return true;
    }

    private void openCustomerService(View v) {
        AccountHelper.showContactDialog(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_code;
    }
}
