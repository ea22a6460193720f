/*
 * Defines a twenty-field quote tab whose ID list differs most from the others, and forwards each
 * FieldCallback call to a static QuoteFieldBinder method with itself as the first argument. It has
 * no state and no logic of its own beyond choosing the ID list, so everything it does to a
 * QuoteField happens in the binder. Because initModel's array is rebuilt on each call, callers can
 * keep or modify it freely.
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

public class QuoteTabModelTwo implements FieldCallback {

    @Override
    public int[] initModel() {
        // Only qsv, c0q, qsr, c0n, c1_ and c0r are shared with the other models; the rest,
        // starting at c0x, appear in no other model here.
        return new int[]{
                R.string.qsv,
                R.string.c0q, R.string.qsr,
                R.string.c0n, R.string.c1_,
                R.string.c0x, R.string.c07,
                R.string.c0r,
                R.string.q7p, R.string.q79,
                R.string.qmw, R.string.q7z,
                R.string.q81, R.string.q7v,
                R.string.q7m, R.string.q7h,
                R.string.q7e, R.string.q8_,
                R.string.q80, R.string.q7l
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
        QuoteFieldBinder.bindPeRatio(this, data, item);
    }


    @Override
    public void fillPrevClose(QuoteInfo data, QuoteField item) {
        // Previous close goes through bindPrevClose here, whereas Six sets it directly through
        // QuoteDataUtils.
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
        QuoteFieldBinder.bindMarketCap(this, data, item);
    }

    @Override
    public void fillLimitRow(QuoteField source, QuoteInfo data) {
        // fillLimitRow receives the field before the quote, mirroring fillAmplitude.
        QuoteFieldBinder.bindLimitPrice(this, source, data);
    }

    @Override
    public int[] getRowLayout(int num, int labelId, boolean hasPrice) {
        // All three layout arguments pass straight through; the returned array is whatever
        // getModelLayout builds.
        return QuoteFieldBinder.getModelLayout(this, num, labelId, hasPrice);
    }

}
