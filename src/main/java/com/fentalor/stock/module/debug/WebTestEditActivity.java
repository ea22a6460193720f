/*
 * Lets a debug user fill in a name, URL and two visibility flags for one web test page and hands
 * them back to the caller as an activity result. onCreate fills the form from the launch intent
 * and wires the title bar's right button to onSaveClick. onSaveClick checks the URL, builds the
 * result intent and finishes, so the caller only gets data if it started this screen for a result.
 */
package com.fentalor.stock.module.debug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;

import app.dialog.DialogUtils;

/**
 * Adds or edits one H5 test page of WebTestActivity. The page comes and goes back in the extras
 * key_id, key_name, key_url, key_close_btn_visible and key_titlebar_visible; a new page gets the
 * current time as its id.
 */
public class WebTestEditActivity extends BaseActivity {

    private EditText nameInput;
    private EditText urlInput;
    private CheckBox closeButtonCheck;
    private CheckBox titleBarCheck;
    /**
     * Set once in onCreate and sent back unchanged on save, so an edited page keeps the id it came
     * with.
     */
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_test_edit);
        nameInput = findViewById(R.id.name_et);
        urlInput = findViewById(R.id.url_et);
        closeButtonCheck = findViewById(R.id.close_btn_cb);
        titleBarCheck = findViewById(R.id.titlebar_cb);

        Intent intent = getIntent();
        id = intent.getStringExtra("key_id");
        // A missing or empty id means a new page.
        if (TextUtils.isEmpty(id)) {
            id = String.valueOf(System.currentTimeMillis());
        }
        nameInput.setText(intent.getStringExtra("key_name"));
        urlInput.setText(intent.getStringExtra("key_url"));
        // Absent flags default to true, so a new page starts with both boxes checked.
        closeButtonCheck.setChecked(intent.getBooleanExtra("key_close_btn_visible", true));
        titleBarCheck.setChecked(intent.getBooleanExtra("key_titlebar_visible", true));

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("H5测试页面");
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setText("保存");
        titleBar.getRightView().setOnClickListener(this::onSaveClick);
    }

    private void onSaveClick(View view) {
        String url = urlInput.getText().toString().trim();
        // The URL is trimmed first, so one of only spaces counts as empty: a toast shows and the
        // screen stays open with no result.
        if (TextUtils.isEmpty(url)) {
            DialogUtils.showSimpleToast("请输入URL");
            return;
        }
        String name = nameInput.getText().toString().trim();
        // A blank name is replaced by the URL itself.
        Intent data = new Intent()
                .putExtra("key_id", id)
                .putExtra("key_name", TextUtils.isEmpty(name) ? url : name)
                .putExtra("key_url", url)
                .putExtra("key_close_btn_visible", closeButtonCheck.isChecked())
                .putExtra("key_titlebar_visible", titleBarCheck.isChecked());
        // RESULT_OK is set only here, so leaving by back gives the caller no page data.
        setResult(RESULT_OK, data);
        finish();
    }
}
