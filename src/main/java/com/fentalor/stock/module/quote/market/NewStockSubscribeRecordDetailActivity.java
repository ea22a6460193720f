package com.fentalor.stock.module.quote.market;

import android.widget.Button;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.bean.CancelEcmResult;
import com.fentalor.stock.module.quote.api.bean.ECMRecordInfo;
import com.fentalor.stock.module.quote.market.view.GapLayout;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.dialog.DialogUtils;
import app.util.CommonUtils;
import observer.ResponseObserver;

/**
 * One subscription record (extras applyId, applyMode): how it was subscribed (by shares or by
 * amount), the shares and the total, and cancelling it.
 */
public class NewStockSubscribeRecordDetailActivity extends BaseActivity {
    private String applyId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_stock_subscribe_record_detail;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        applyId = getIntent().getStringExtra("applyId");
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.subscribe_record_detail_title));
        titleBar.setLeftViewOnClickListener(v -> finish());
        Button cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> cancelRecord());
        new IPOLoader().getEcmRecordInfo(applyId)
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<ECMRecordInfo>>() {
                    @Override
                    public void onNext(BaseResponse<ECMRecordInfo> response) {
                        super.onNext(response);
                        if (response.isSuccess() && response.getData() != null) {
                            bindRecord(response.getData());
                        } else {
                            DialogUtils.showErrorToast(response.getMsg());
                        }
                    }
                });
    }

    private void bindRecord(ECMRecordInfo record) {
        GapLayout type = findViewById(R.id.gap_subscribe_type);
        type.setKey(getString(record.getSubscripSelect() == 1 ? R.string.subscribe_shares_num : R.string.subscribe_money));
        type.setValue1(record.getSubscripSelect() == 1
                ? CommonUtils.formatPlain(0, record.getApplyQuantity()) : CommonUtils.formatPlain(2, record.getApplyAmount()));
        GapLayout quantity = findViewById(R.id.gap_stock_num);
        quantity.setKey(getString(R.string.subscribe_shares_num));
        quantity.setValue1(CommonUtils.formatPlain(0, record.getApplyQuantity()));
        GapLayout total = findViewById(R.id.gap_stock_totalizator);
        total.setKey(getString(R.string.subscribe_total_money));
        total.setValue1(CommonUtils.formatPlain(2, record.getTotalAmount()));
    }

    private void cancelRecord() {
        new IPOLoader().postCancelEcm(applyId)
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<CancelEcmResult>>() {
                    @Override
                    public void onNext(BaseResponse<CancelEcmResult> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            DialogUtils.showErrorToast(getString(R.string.submit_success));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            DialogUtils.showErrorToast(response.getMsg());
                        }
                    }
                });
    }
}
