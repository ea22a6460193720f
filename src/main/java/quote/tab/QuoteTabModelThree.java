/*
 * Defines a tab of twenty-six quote fields, Four's twenty-five plus qsj, and forwards most
 * callbacks to QuoteFieldBinder with itself as the first argument. Two callbacks behave
 * differently: the ADRHStockData overload of processData fills only the qsj entry itself, and
 * setSubtitle leaves its field untouched. Since it holds no fields, it works only from the
 * arguments of each call.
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

public class QuoteTabModelThree implements FieldCallback {

    @Override
    public int[] initModel() {
        // The array is built anew on each call; qsj, its last entry, is also the key that
        // processData reads from the map.
        return new int[]{
                R.string.qsv,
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
                R.string.qm3, R.string.qjn,
                R.string.qsj
        };
    }

    @Override
    public QuoteField processData(ADRHStockData data, LinkedHashMap<Integer, QuoteField> item) {
        // The map is keyed by integers; here it is looked up with the qsj string resource ID.
        QuoteField field = item.get(R.string.qsj);
        // If there is no entry for qsj, or the entry maps to null, nothing is set and null is
        // returned without reading data.
        if (field != null) {
            field.setValue(QuoteDataUtils.getAdrhValue(data));
        }
        // Returns the same field object that was just updated, not a copy.
        return field;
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

    /**
     * Unlike the other models, which forward to bindSubtitle, this override leaves the field
     * unchanged and ignores info.
     */
    @Override
    public void setSubtitle(QuoteField field, String info) {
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
