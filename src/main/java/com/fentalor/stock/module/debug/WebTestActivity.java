/*
 * Lists H5 test pages kept as a JSON array in a file under the app directory. A tap opens the page
 * in DebugWebViewActivity, and a long press offers edit or delete. The title bar's add button
 * opens WebTestEditActivity. Its result either updates the page being edited or appends a new one.
 * The single pages list is shared by the adapter, the editor callback and the item menu. Every
 * change notifies the adapter and rewrites the whole file.
 */
package com.fentalor.stock.module.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;
import app.util.FileUtil;
import app.util.UiUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.itemdivider.CommonItemDivider;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import injector.ViewHolder;

public class WebTestActivity extends BaseActivity {
    /**
     * Built from AppGlobal.appDir when the class loads. loadPages and savePages call initDirs
     * before touching the file.
     */
    private static final String pagesFilePath = AppGlobal.appDir + "h5_test_pages.txt";

    private RecyclerView recyclerView;
    private SlimAdapter adapter;
    /**
     * Mutated in place and never replaced, so the adapter, which was handed this same object,
     * keeps seeing every change.
     */
    private List<H5TestPage> pages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_test);
        loadPages();
        setupTitleBar();
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setText("添加");
        titleBar.getRightView().setTextColor(getResources().getColor(R.color.dark_default_text_color));
        titleBar.getRightView().setPadding(UiUtil.dpToPx(13.0F), 0, UiUtil.dpToPx(13.0F), 0);
        titleBar.getRightView().setOnClickListener(this::onAddClick);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new CommonItemDivider(this, RecyclerView.VERTICAL
                , UiUtil.dpToPx(5.0F), getResources().getColor(R.color.dividerColor)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        adapter = SlimAdapter.create()
                .item(R.layout.h5_test_page_item, H5TestPage.class, this::bindItem)
                .attachTo(recyclerView);
        // Hands over the same list object that loadPages filled, so pages read from the file are
        // shown.
        adapter.setData(pages);
    }

    private void loadPages() {
        try {
            AppGlobal.initDirs(getApplicationContext());
            // A missing or unreadable file throws, and the catch below logs it and leaves the list
            // as it was.
            String data = FileUtil.readFile(pagesFilePath);

            List<H5TestPage> list = SingleManager.getGson().fromJson(data, new TypeToken<List<H5TestPage>>() {
            }.getType());
            pages.clear();
            // Gson can return null, for example for empty text, which leaves the list empty.
            if (list != null) {
                pages.addAll(list);
            }
            adapter.setData(pages);

        } catch (Exception e) {
            Logger2.error(TAG, e);

        }
    }

    /**
     * Rewrites the whole list each time. A failure is swallowed, so in-memory edits may not reach
     * the file.
     */
    private void savePages() {
        try {
            AppGlobal.initDirs(getApplicationContext());
            String json = SingleManager.getGson().toJson(pages, new TypeToken<List<H5TestPage>>() {
            }.getType());
            FileUtil.writeFile(json, pagesFilePath);

        } catch (Exception ignored) {
        }
    }

    private void onAddClick(View view) {
        openEditor(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A null page means "add new", so no extras are prefilled. The callback captures the same page
     * reference so the result is applied to it.
     */
    private void openEditor(H5TestPage page) {
        Intent intent = new Intent(this, WebTestEditActivity.class);
        if (page != null) {
            intent.putExtra("key_id", page.id);
            intent.putExtra("key_name", page.name);
            intent.putExtra("key_url", page.url);
            intent.putExtra("key_close_btn_visible", page.showCloseBtn);
            intent.putExtra("key_titlebar_visible", page.titleBarVisible);
        }
        startActivityForResult(intent, ((activity, requestCode, resultCode, data) ->
                onEditResult(page, (WebTestActivity) activity, requestCode, resultCode, data)));
    }

    // Applies the editor's result to the given page, or adds a new page when none was edited
    private static void onEditResult(H5TestPage page, WebTestActivity activity, int requestCode, int resultCode,
                                     Intent data) {
        // Only an OK result with data changes anything, so cancelling the editor leaves the list
        // untouched. The true defaults for both flags match H5TestPage's field defaults.
        if (resultCode == RESULT_OK && data != null) {
            String id = data.getStringExtra("key_id");
            String name = data.getStringExtra("key_name");
            String url = data.getStringExtra("key_url");
            boolean showCloseBtn = data.getBooleanExtra("key_close_btn_visible", true);
            boolean showTitleBar = data.getBooleanExtra("key_titlebar_visible", true);

            // A new page is created and appended only after the editor returns OK, so a cancelled
            // add leaves no empty entry.
            if (page == null) {
                page = new H5TestPage();
                activity.pages.add(page);
            }
            page.id = id;
            page.name = name;
            page.url = url;
            page.showCloseBtn = showCloseBtn;
            page.titleBarVisible = showTitleBar;

            activity.adapter.notifyDataSetChanged();
            activity.savePages();
        }
    }

    /**
     * Returns true to consume the long press so it does not also count as a normal click.
     */
    private boolean onItemLongClick(H5TestPage page, View view) {
        DialogUtils.showSingleChoicePicker(this, page.name
                , ((dialog, itemView, which, text) -> onItemMenuSelected(page, dialog, itemView, which, text))
                , "编辑", "删除");
        return true;
    }

    private void onItemMenuSelected(H5TestPage page, MaterialDialog dialog, View view, int which, CharSequence text) {
        // Index 0 is "edit" and 1 is "delete", in the order passed to the picker. H5TestPage does
        // not override equals, so remove drops this exact object.
        switch (which) {
            case 0:
                openEditor(page);
                break;

            case 1:
                pages.remove(page);
                adapter.notifyDataSetChanged();
                savePages();
                break;
        }
    }

    private void bindItem(H5TestPage page, ViewHolder holder) {
        holder.setText(R.id.id_tv, page.id)
                .setText(R.id.name_tv, page.name)
                .setText(R.id.url_tv, page.url)
                .setText(R.id.show_close_btn_desc_tv, page.showCloseBtn ? "显示关闭按钮" : "隐藏关闭按钮")
                .setText(R.id.show_titlebar_desc_tv, page.titleBarVisible ? "显示TitleBar" : "隐藏TitleBar");

        holder.getRootView().setOnClickListener(view -> onItemClick(page, view));
        holder.getRootView().setOnLongClickListener(view -> onItemLongClick(page, view));
    }

    private void onItemClick(H5TestPage page, View view) {
        DebugWebViewActivity.start(this, page.name, page.url, page.titleBarVisible, page.showCloseBtn);
    }

    /**
     * One saved test page. The id field is stored under the JSON name "time". Gson builds it with
     * the implicit no-arg constructor, so both flags stay true when absent from the file.
     */
    public static class H5TestPage {
        @SerializedName("time")
        String id;
        @SerializedName("name")
        String name;
        @SerializedName("url")
        String url;
        @SerializedName("titleBarVisible")
        boolean titleBarVisible = true;
        @SerializedName("showCloseBtn")
        boolean showCloseBtn = true;
    }

}
