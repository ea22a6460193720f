/*
 * Builds the subscription screen around UsInternationalSubView. The view reports agreement and fee
 * changes back through its listener, which gates the submit button and fills the fee line. The
 * offering's order info is fetched by the ipoID extra and handed to the view when the response
 * succeeds. Submitting first validates the form against the fee line, then asks the view to apply
 * with the ipoID and stockCode from the intent.
 */
package com.fentalor.stock.module.quote.market;

import android.text.SpannableString;
import android.widget.Button;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.bean.EcmInfo;
import com.fentalor.stock.module.quote.market.view.UsInternationalSubView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.dialog.DialogUtils;
import observer.ResponseObserver;

/**
 * Subscribing to a US offering (goto ipo_purchase_order with exchangeType 5; extras ipoID and
 * stockCode): the offering's subscription form, submitted once the form's checks pass.
 */
public class UsSubscribeConfirmActivity extends BaseActivity {
    private UsInternationalSubView subView;
    private Button submitButton;
    private TextView feeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_us_subscribe_confirm;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.us_subscribe_title));
        titleBar.setLeftViewOnClickListener(v -> finish());
        subView = findViewById(R.id.sub_view);
        feeText = findViewById(R.id.tv_fee);
        submitButton = findViewById(R.id.btn_submit);
        subView.setmIEcmSubView(new UsInternationalSubView.EcmSubViewListener() {
            @Override
            public void onAgreementChanged(boolean checked) {
                // The button is enabled only when the agreement is checked and the form says it
                // can submit. In this activity, only this callback changes the button's enabled
                // state.
                submitButton.setEnabled(checked && subView.canSubmit());
            }

            @Override
            public void onFeeChanged(SpannableString data) {
                // The fee arrives already styled as a SpannableString and is shown as given.
                feeText.setText(data);
            }
        });
        String ipoId = getIntent().getStringExtra("ipoID");
        String stockCode = getIntent().getStringExtra("stockCode");
        submitButton.setOnClickListener(v -> {
            // Nothing is submitted unless validateInput passes. The fee view is handed to it for
            // that check.
            if (subView.validateInput(feeText)) {
                subView.applyEcm(ipoId, stockCode, false);
            }
        });
        // bindToLifecycle ties the request to this activity's lifecycle, so the result is not
        // delivered after the matching lifecycle end.
        new IPOLoader().getEcmOrderInfo(ipoId)
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<EcmInfo>>() {
                    @Override
                    public void onNext(BaseResponse<EcmInfo> response) {
                        // The base observer's onNext runs before this screen handles the response.
                        super.onNext(response);
                        if (response.isSuccess()) {
                            subView.setData(response.getData(), null, null);
                        } else {
                            // On failure the form gets no data and the server's message is shown.
                            DialogUtils.showErrorToast(response.getMsg());
                        }
                    }
                });
    }
}
