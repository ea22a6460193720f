/*
 * Auto-complete text field that offers two email domains from a fixed list and opens its
 * suggestions only once the typed text ends with "@".
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fentalor.stock.R;
import com.fentalor.stock.views.adapter.EmailAdapter;
import com.yxzq.support.skin.widget.SkinCompatAutoCompleteTextView;

// 自动提示 邮箱域名
public class AutoCompleteEmailView extends SkinCompatAutoCompleteTextView {

    public AutoCompleteEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter(context);
    }

    private void initAdapter(Context context) {
        String[] domains = {"gmail.com", "hotmail.com"};
        EmailAdapter<String> adapter =
                new EmailAdapter<>(context, R.layout.email_drop_down_item, domains);
        setAdapter(adapter);
    }

    @Override
    public boolean enoughToFilter() {
        String keyword = getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        return keyword.endsWith("@");
    }
}
