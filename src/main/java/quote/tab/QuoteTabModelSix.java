/*
 * Defines a twenty-six-field quote tab and forwards most FieldCallback calls to QuoteFieldBinder,
 * with itself as the first argument. It differs from the other models in two places: it computes
 * turnover and previous-close values itself through QuoteDataUtils, where the others use the
 * binder. It keeps no fields, so each call works only from its arguments.
 */
package quote.tab;

import android.view.View;

import app.quote.detail.FieldCallback;
import app.quote.detail.QuoteField;
import app.quote.detail.QuoteFieldBinder;

import com.acer.king.sec.hk.R;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;
import quote.QuoteDataUtils;

import java.util.LinkedHashMap;

public class QuoteTabModelSix implements FieldCallback {

    @Override
    public int[] initModel() {
        // A fresh array is built on each call; the last four IDs, q28, c0h, jo and jd, appear in
        // no other model here.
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
                R.string.com,
                R.string.q28,
                R.string.c0h,
                R.string.jo,
                R.string.jd
        };
    }

    @Override
    public QuoteField processData(ADRHStockData data, LinkedHashMap<Integer, QuoteField> item) {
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
        // Sets the text and the colour from two separate QuoteDataUtils lookups on the same quote;
        // bindPeRatio, which the other models use here, is not called.
        item.setValue(QuoteDataUtils.getTurnoverValue(data));
        item.setColor(QuoteDataUtils.getTurnoverColor(data));
    }

    @Override
    public void fillPrevClose(QuoteInfo data, QuoteField item) {
        // Only the value is set; the colour is left as it was, unlike in fillTurnover above.
        item.setValue(QuoteDataUtils.getPrevCloseValue(data));
    }

    @Override
    public void fillHighLow(QuoteInfo data, QuoteField item) {
        // From here on, every callback forwards to QuoteFieldBinder just as Four does.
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
        QuoteFieldBinder.bindMarketCap(this, data, item);
    }

    @Override
    public void fillLimitRow(QuoteField source, QuoteInfo data) {
        QuoteFieldBinder.bindLimitPrice(this, source, data);
    }

    @Override
    public int[] getRowLayout(int num, int labelId, boolean hasPrice) {
        return QuoteFieldBinder.getModelLayout(this, num, labelId, hasPrice);
    }


}
