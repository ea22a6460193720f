/*
 * Callback contract for quote-detail rows: initModel and getRowLayout supply layout arrays, and
 * processData receives a LinkedHashMap of QuoteField rows keyed by integer.
 * QuoteFieldBinder.bindAllFields calls all seven fill methods, plus setSubtitle and
 * showCeilFloorDialog, for matching keys, so an implementation controls those rows.
 */
package app.quote.detail;

import android.view.View;

import androidx.annotation.Nullable;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;

import java.util.LinkedHashMap;

public interface FieldCallback {

    int[] initModel();

    int[] getRowLayout(int layout, int row, boolean limit);

    @Nullable
    QuoteField processData(ADRHStockData data, LinkedHashMap<Integer, QuoteField> map);

    void processData(QuoteInfo quoteInfo, LinkedHashMap<Integer, QuoteField> map);

    void fillLimitRow(QuoteField item, QuoteInfo quoteInfo);

    void fillPrevClose(QuoteInfo quoteInfo, QuoteField fieldItem);

    void setSubtitle(QuoteField fieldItem, String subtitle);

    void showCeilFloorDialog(View it);

    void fillTurnover(QuoteInfo quoteInfo, QuoteField it);

    void fillTradeVolume(QuoteInfo quoteInfo, QuoteField it);

    void fillOpenPrice(QuoteInfo quoteInfo, QuoteField it);

    void fillHighLow(QuoteInfo quoteInfo, QuoteField fieldItem);

    void fillAmplitude(QuoteField item, QuoteInfo quoteInfo);
}
