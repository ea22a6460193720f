/*
 * Supplies one tab's quote-field layout as an ordered list of string resource IDs, and hands every
 * binding, dialog and layout request to the static helpers of QuoteFieldBinder. Each forwarding
 * call passes this instance as the first argument, so the binder gets the model along with the
 * quote data and target field. The class holds no fields, so instances are interchangeable and the
 * callbacks carry no call-order requirement of their own. Its list is the shortest of the models
 * here, at twelve entries.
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

public class QuoteTabModelFive implements FieldCallback {

    @Override
    public int[] initModel() {
        // A new array is built on each call, so a caller may change it without affecting later
        // calls; it ends with c15 and qss, which Four does not list.
        return new int[]{R.string.qsv,
                R.string.c0q, R.string.qsr,
                R.string.c0n, R.string.c0r,
                R.string.c1_, R.string.qus,
                R.string.qup, R.string.quf,
                R.string.c09, R.string.c15,
                R.string.qss
        };
    }

    @Override
    public QuoteField processData(ADRHStockData data, LinkedHashMap<Integer, QuoteField> item) {
        // Returns whatever the binder builds from the ADRHStockData and the field map, unchanged.
        return QuoteFieldBinder.buildAdrhItem(this, data, item);
    }

    @Override
    public void processData(QuoteInfo data, LinkedHashMap<Integer, QuoteField> item) {
        QuoteFieldBinder.bindAllFields(this, data, item);
    }

    @Override
    public void fillAmplitude(QuoteField item, QuoteInfo data) {
        // fillAmplitude forwards to bindWarrantInfo, passing the field first and the quote second.
        QuoteFieldBinder.bindWarrantInfo(this, item, data);
    }

    @Override
    public void fillTurnover(QuoteInfo data, QuoteField item) {
        // fillTurnover is routed to bindPeRatio, as in most sibling models.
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
