/*
 * Describes a quote tab with twenty-five fields: initModel lists their string resource IDs, and
 * every other callback is a one-line forward to a static QuoteFieldBinder method with this
 * instance as the first argument. The class holds no fields, so everything done for a given quote
 * and field map happens in the binder. Its list equals the first twenty-five IDs of
 * QuoteTabModelThree, which adds only qsj.
 */
package quote.tab;

import android.view.View;

import app.quote.detail.FieldCallback;
import app.quote.detail.QuoteField;
import app.quote.detail.QuoteFieldBinder;

import com.acer.king.sec.hk.R;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;

import java.util.LinkedHashMap;

public class QuoteTabModelFour implements FieldCallback {

    @Override
    public int[] initModel() {
        // A fresh array is built on each call; c1c, qso and com are shared with Six and Three but
        // not with One.
        return new int[]{R.string.qsv,
                R.string.c0q, R.string.qsr,
                R.string.c0n, R.string.c0r,
                R.string.c09, R.string.c0m,
                R.string.c1_, R.string.c10,
                R.string.c0j, R.string.c11,
                R.string.qs_, R.string.c0w,
                R.string.qup, R.string.qsg,
                R.string.c0i, R.string.quf,
                R.string.qus, R.string.c1q,
                R.string.c1c, R.string.qso,
                R.string.com, R.string.qm2,
                R.string.qm3, R.string.qjn
        };
    }


    @Override
    public QuoteField processData(ADRHStockData data, LinkedHashMap<Integer, QuoteField> item) {
        // Returns the binder's result as is; Three handles this overload locally instead.
        return QuoteFieldBinder.buildAdrhItem(this, data, item);
    }

    @Override
    public void processData(QuoteInfo data, LinkedHashMap<Integer, QuoteField> item) {
        QuoteFieldBinder.bindAllFields(this, data, item);
    }

    @Override
    public void fillAmplitude(QuoteField item, QuoteInfo data) {
        QuoteFieldBinder.bindWarrantInfo(this, item, data);
    }

    @Override
    public void fillTurnover(QuoteInfo data, QuoteField item) {
        // fillTurnover is routed to bindPeRatio; Six computes turnover itself through
        // QuoteDataUtils instead.
        QuoteFieldBinder.bindPeRatio(this, data, item);
    }

    @Override
    public void fillPrevClose(QuoteInfo data, QuoteField item) {
        QuoteFieldBinder.bindPrevClose(this, data, item);
    }

    @Override
    public void fillHighLow(QuoteInfo data, QuoteField item) {
        QuoteFieldBinder.bindDayRange(this, data, item);
    }

    @Override
    public void showCeilFloorDialog(View v) {
        QuoteFieldBinder.showHelpDialog(this, v);
    }

    @Override
    public void setSubtitle(QuoteField field, String info) {
        QuoteFieldBinder.bindSubtitle(this, field, info);
    }

    @Override
    public void fillTradeVolume(QuoteInfo info, QuoteField field) {
        QuoteFieldBinder.bindVolumeRatio(this, info, field);
    }

    @Override
    public void fillOpenPrice(QuoteInfo data, QuoteField item) {
        // fillOpenPrice forwards to bindMarketCap with its arguments in the same order.
        QuoteFieldBinder.bindMarketCap(this, data, item);
    }

    @Override
    public void fillLimitRow(QuoteField source, QuoteInfo data) {
        QuoteFieldBinder.bindLimitPrice(this, source, data);
    }

    @Override
    public int[] getRowLayout(int num, int labelId, boolean hasPrice) {
        // All three arguments pass through unchanged.
        return QuoteFieldBinder.getModelLayout(this, num, labelId, hasPrice);
    }

}
