/*
 * Fills QuoteField rows from a QuoteInfo snapshot. bindAllFields walks a map keyed by string
 * resource ids; for each key it either writes a QuoteDataUtils or QuoteTextKt value, sometimes
 * adding a colour, icon or click handler, or hands the row to a FieldCallback fill method so an
 * implementation decides that row. The other static helpers each write one row, return a layout or
 * build a dialog, and all but getModelLayout ignore their FieldCallback argument.
 */
package app.quote.detail;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import app.dialog.DialogUtils;
import app.quote.QuoteTextKt;
import quote.QuoteDataUtils;
import dialog.CommonDialog;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.yx.basic.common.ServerUrls;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// Default implementations of the FieldCallback methods.
public final class QuoteFieldBinder {

    /**
     * Rows are mutated in place, so the caller's map holds the new text afterwards and nothing is
     * returned. Entries are visited in LinkedHashMap insertion order, but each case touches only
     * its own row, so the order does not change the outcome.
     */
    public static void bindAllFields(FieldCallback field, QuoteInfo quoteInfo, LinkedHashMap<Integer, QuoteField> fields) {
        Set<Map.Entry<Integer, QuoteField>> entries = fields.entrySet();
        for (Map.Entry<Integer, QuoteField> entry : entries) {
            Integer integer = entry.getKey();
            QuoteField quoteField = entry.getValue();
            // The key is unboxed and matched against string resource ids. A key with no case
            // leaves its row untouched, normally the constructor's "--" and default colour,
            // because there is no default branch.
            switch (integer) {
                // Most cases, like this one, only replace the value text; the colour stays at the
                // constructor default unless a case sets it.
                case R.string.qmk: {
                    quoteField.setValue(QuoteDataUtils.getFloatShares(quoteInfo));
                    break;
                }
                case R.string.cn_: {
                    quoteField.setValue(QuoteDataUtils.getShortSellVolume(quoteInfo));
                    break;
                }
                // Joins high and low with a hyphen, so "12.50" and "11.80" give "12.50-11.80"; if
                // a getter returns null, String.format prints "null" in its place.
                case R.string.qml: {
                    quoteField.setValue(String.format("%s-%s", QuoteDataUtils.getHighPrice(quoteInfo), QuoteDataUtils.getLowPrice(quoteInfo)));
                    break;
                }
                case R.string.cny: {
                    quoteField.setValue(QuoteDataUtils.getShortSellRatio(quoteInfo));
                    break;
                }
                case R.string.q79: {
                    quoteField.setValue(QuoteDataUtils.getImpliedVolatility(quoteInfo));
                    break;
                }
                // Sets both text and colour, and getClosePriceColor replaces the default colour
                // set in the QuoteField constructor.
                case R.string.c0q: {
                    quoteField.setValue(QuoteDataUtils.getClosePrice(quoteInfo));
                    quoteField.setColor(QuoteDataUtils.getClosePriceColor(quoteInfo));
                    break;
                }
                case R.string.c07: {
                    quoteField.setValue(QuoteDataUtils.getStrikePrice(quoteInfo));
                    break;
                }
                // The binder writes nothing for this row itself, leaving its value and colour to
                // the FieldCallback implementation.
                case R.string.qs_: {
                    field.fillTradeVolume(quoteInfo, quoteField);
                    break;
                }
                case R.string.cc_: {
                    quoteField.setValue(QuoteDataUtils.getNetInflow(quoteInfo));
                    break;
                }
                case R.string.qm6: {
                    quoteField.setValue(QuoteDataUtils.getPeTtm(quoteInfo));
                    break;
                }
                case R.string.c1_: {
                    quoteField.setValue(QuoteDataUtils.getLastTradingDate(quoteInfo));
                    break;
                }
                case R.string.qus: {
                    quoteField.setValue(QuoteDataUtils.getFloatMarketCap(quoteInfo));
                    break;
                }
                case R.string.qs6: {
                    quoteField.setValue(QuoteDataUtils.getTurnoverRate(quoteInfo));
                    break;
                }
                case R.string.qs2: {
                    quoteField.setValue(QuoteDataUtils.getOrderRatio(quoteInfo));
                    break;
                }
                case R.string.c1q: {
                    quoteField.setValue(QuoteDataUtils.getEntitlementRatio(quoteInfo));
                    break;
                }
                case R.string.q80: {
                    quoteField.setValue(QuoteDataUtils.getOpenInterest(quoteInfo));
                    break;
                }
                case R.string.q81: {
                    quoteField.setValue(QuoteDataUtils.getContractSize(quoteInfo));
                    break;
                }
                case R.string.q58: {
                    quoteField.setValue(QuoteDataUtils.getDividendYield(quoteInfo));
                    break;
                }
                case R.string.q8_: {
                    quoteField.setValue(QuoteDataUtils.getExpiryDate(quoteInfo));
                    break;
                }
                case R.string.qup: {
                    quoteField.setValue(QuoteDataUtils.getWeek52Low(quoteInfo));
                    break;
                }
                // High comes first, so 52-week values of 20.00 and 8.50 give "20.00-8.50"; the
                // separate single-value rows read getWeek52Low and getWeek52High on their own.
                case R.string.qje: {
                    quoteField.setValue(String.format("%s-%s", QuoteDataUtils.getWeek52High(quoteInfo), QuoteDataUtils.getWeek52Low(quoteInfo)));
                    break;
                }
                case R.string.qjn: {
                    quoteField.setValue(QuoteTextKt.getAvgText(quoteInfo));
                    break;
                }
                case R.string.go8: {
                    quoteField.setValue(QuoteDataUtils.getCurrency(quoteInfo));
                    break;
                }
                case R.string.qmw: {
                    quoteField.setValue(QuoteDataUtils.getDividend(quoteInfo));
                    break;
                }
                // fillLimitRow runs first and the icon is set after it, so this row always shows
                // R.drawable.gyv even if the callback set another icon; no click listener is
                // attached here.
                case R.string.c09: {
                    field.fillLimitRow(quoteField, quoteInfo);
                    quoteField.setIconRes(R.drawable.gyv);
                    break;
                }
                case R.string.qsg: {
                    quoteField.setValue(QuoteDataUtils.getVolume(quoteInfo));
                    break;
                }
                case R.string.qsw: {
                    quoteField.setValue(QuoteDataUtils.getIssuedShares(quoteInfo));
                    break;
                }
                case R.string.qsl: {
                    quoteField.setValue(QuoteDataUtils.getOuterVolume(quoteInfo));
                    break;
                }
                // The subtitle text is computed here, but the callback decides where it goes; the
                // bindSubtitle helper below stores it as the row's value.
                case R.string.qsj: {
                    field.setSubtitle(quoteField, QuoteDataUtils.getSubtitleText(quoteInfo));
                    break;
                }
                case R.string.qss: {
                    quoteField.setValue(QuoteDataUtils.getSettlementPrice(quoteInfo));
                    break;
                }
                // Two keys fall through to one body, so both rows show the same getExchangeName
                // text.
                case R.string.qsx:
                case R.string.com: {
                    quoteField.setValue(QuoteDataUtils.getExchangeName(quoteInfo));
                    break;
                }
                // The low row here and the high row under key qsr each pair their value with their
                // own colour getter, overriding the default colour.
                case R.string.qsv: {
                    quoteField.setValue(QuoteDataUtils.getLowPrice(quoteInfo));
                    quoteField.setColor(QuoteDataUtils.getLowPriceColor(quoteInfo));
                    break;
                }
                case R.string.qsq: {
                    quoteField.setValue(QuoteDataUtils.getTurnoverAmount(quoteInfo));
                    break;
                }
                case R.string.qso: {
                    quoteField.setValue(QuoteDataUtils.getEarningsPerShare(quoteInfo));
                    break;
                }
                case R.string.qsr: {
                    quoteField.setValue(QuoteDataUtils.getHighPrice(quoteInfo));
                    quoteField.setColor(QuoteDataUtils.getHighPriceColor(quoteInfo));
                    break;
                }
                case R.string.c0d: {
                    quoteField.setValue(QuoteDataUtils.getConversionRatio(quoteInfo));
                    break;
                }
                // Delegated like the other fill cases; bindPrevClose below takes (quoteInfo,
                // quoteField) in the same order as fillPrevClose.
                case R.string.c1c: {
                    field.fillPrevClose(quoteInfo, quoteField);
                    break;
                }
                case R.string.qm7: {
                    quoteField.setValue(QuoteDataUtils.getPeStatic(quoteInfo));
                    break;
                }
                case R.string.qm5: {
                    quoteField.setValue(QuoteDataUtils.getPbRatio(quoteInfo));
                    break;
                }
                // History high and low come from QuoteTextKt rather than QuoteDataUtils, as do
                // getAvgText above and the rise, draw and fall counts after the next case.
                case R.string.qm2: {
                    quoteField.setValue(QuoteTextKt.getHistoryHighText(quoteInfo));
                    break;
                }
                case R.string.qm3: {
                    quoteField.setValue(QuoteTextKt.getHistoryLowText(quoteInfo));
                    break;
                }
                case R.string.c0j: {
                    field.fillHighLow(quoteInfo, quoteField);
                    break;
                }
                case R.string.cmm: {
                    quoteField.setValue(QuoteTextKt.getRiseNum(quoteInfo));
                    break;
                }
                case R.string.g3z: {
                    quoteField.setValue(QuoteTextKt.getDrawNum(quoteInfo));
                    break;
                }
                case R.string.g38: {
                    quoteField.setValue(QuoteTextKt.getFallNum(quoteInfo));
                    break;
                }
                case R.string.c0h: {
                    field.fillTurnover(quoteInfo, quoteField);
                    break;
                }
                case R.string.c0x: {
                    quoteField.setValue(QuoteDataUtils.getCallPrice(quoteInfo));
                    break;
                }
                // fillAmplitude, like fillLimitRow, takes the row first and QuoteInfo second, the
                // reverse of the other fill methods.
                case R.string.c0r: {
                    field.fillAmplitude(quoteField, quoteInfo);
                    break;
                }
                case R.string.c0w: {
                    quoteField.setValue(QuoteDataUtils.getBreakevenPoint(quoteInfo));
                    break;
                }
                case R.string.c15: {
                    quoteField.setValue(QuoteDataUtils.getPremiumRate(quoteInfo));
                    break;
                }
                case R.string.c10: {
                    quoteField.setValue(QuoteDataUtils.getUnderlyingPrice(quoteInfo));
                    break;
                }
                case R.string.c0m: {
                    field.fillOpenPrice(quoteInfo, quoteField);
                    break;
                }
                case R.string.c0i: {
                    quoteField.setValue(QuoteDataUtils.getMaturityDate(quoteInfo));
                    break;
                }
                case R.string.c11: {
                    quoteField.setValue(QuoteDataUtils.getUnderlyingChange(quoteInfo));
                    break;
                }
                // The ceiling and floor rows both get the R.drawable.eq icon and a listener that
                // forwards the clicked view to showCeilFloorDialog. The lambda captures field, so
                // the callback object stays referenced for as long as the row keeps its listener.
                case R.string.cnk: {
                    quoteField.setValue(QuoteDataUtils.getCeilPrice(quoteInfo));
                    quoteField.setIconRes(R.drawable.eq);
                    quoteField.setClickListener(view -> {
                        field.showCeilFloorDialog(view);
                    });
                    break;
                }
                // Same listener shape as the ceiling row, so both rows open whatever
                // showCeilFloorDialog builds.
                case R.string.cne: {
                    quoteField.setValue(QuoteDataUtils.getFloorPrice(quoteInfo));
                    quoteField.setIconRes(R.drawable.eq);
                    quoteField.setClickListener(view -> {
                        field.showCeilFloorDialog(view);
                    });
                    break;
                }
                case R.string.q7h: {
                    quoteField.setValue(QuoteDataUtils.getDelta(quoteInfo));
                    break;
                }
                case R.string.q7p: {
                    quoteField.setValue(QuoteDataUtils.getPremium(quoteInfo));
                    break;
                }
                // Unlike the ceiling and floor rows, this click bypasses FieldCallback and opens a
                // web page from the clicked view's context, with an empty title and a URL built by
                // ServerUrls.buildApiUrl from a fixed path.
                case R.string.q7l: {
                    quoteField.setValue(QuoteDataUtils.getRho(quoteInfo));
                    quoteField.setIconRes(R.drawable.eq);
                    quoteField.setClickListener(v -> CommonWebViewActivity.openWithTitle(v.getContext(), "", ServerUrls.buildApiUrl("/webapp/market/generator.html?key=RHO&intel_source=1")));
                    break;
                }
                case R.string.q7t: {
                    quoteField.setValue(QuoteDataUtils.getEffectiveLeverage(quoteInfo));
                    break;
                }
                case R.string.q7m: {
                    quoteField.setValue(QuoteDataUtils.getEffectiveLeverage(quoteInfo));
                    break;
                }
                case R.string.q7v: {
                    quoteField.setValue(QuoteDataUtils.getVega(quoteInfo));
                    break;
                }
                case R.string.q7e: {
                    quoteField.setValue(QuoteDataUtils.getGamma(quoteInfo));
                    break;
                }
                case R.string.cn7: {
                    quoteField.setValue(QuoteDataUtils.getMarginRatio(quoteInfo));
                    break;
                }
                case R.string.c59: {
                    quoteField.setValue(QuoteDataUtils.getLowerStrike(quoteInfo));
                    break;
                }
                case R.string.c58: {
                    quoteField.setValue(QuoteDataUtils.getUpperStrike(quoteInfo));
                    break;
                }
                case R.string.q7z: {
                    quoteField.setValue(QuoteDataUtils.getTheta(quoteInfo));
                    break;
                }
                // Each remaining case copies one QuoteDataUtils getter into the value and leaves
                // colour, icon and listener untouched.
                case R.string.cnz: {
                    quoteField.setValue(QuoteDataUtils.getTradingStatus(quoteInfo));
                    break;
                }
                case R.string.jo: {
                    quoteField.setValue(QuoteDataUtils.getPriceSpread(quoteInfo));
                    break;
                }
                case R.string.jd: {
                    quoteField.setValue(QuoteDataUtils.getLotSize(quoteInfo));
                    break;
                }
                case R.string.q28: {
                    quoteField.setValue(QuoteDataUtils.getListingDate(quoteInfo));
                    break;
                }
                case R.string.qjs: {
                    quoteField.setValue(QuoteDataUtils.getTotalShares(quoteInfo));
                    break;
                }
                case R.string.qy4: {
                    quoteField.setValue(QuoteDataUtils.getNetAssetPerShare(quoteInfo));
                    break;
                }
                case R.string.quf: {
                    quoteField.setValue(QuoteDataUtils.getWeek52High(quoteInfo));
                    break;
                }
                case R.string.qst: {
                    quoteField.setValue(QuoteDataUtils.getInnerVolume(quoteInfo));
                    break;
                }
                case R.string.c0o: {
                    quoteField.setValue(QuoteDataUtils.getOutstandingRatio(quoteInfo));
                    break;
                }
                case R.string.c0n: {
                    quoteField.setValue(QuoteDataUtils.getIssuerName(quoteInfo));
                    break;
                }
            }
        }
    }

    /**
     * Ignores layout, row and limit and returns whatever initModel gives, so every row and layout
     * gets the same array; getRowLayout is not consulted.
     */
    public static int[] getModelLayout(FieldCallback field, int layout, int row, boolean limit) {
        return field.initModel();
    }

    @Nullable
    public static QuoteField buildAdrhItem(FieldCallback field, ADRHStockData data, LinkedHashMap<Integer, QuoteField> map) {
        return null;
    }

    /**
     * The value is always written, but the icon and click handler are added only when
     * hasWarrantInfoTip is true. Nothing clears them when it is false, so a reused row keeps any
     * earlier icon and listener.
     */
    public static void bindWarrantInfo(FieldCallback field, QuoteField quoteField, QuoteInfo quoteInfo) {
        quoteField.setValue(QuoteDataUtils.getWarrantInfo(quoteInfo));
        if (QuoteDataUtils.hasWarrantInfoTip(quoteInfo)) {
            quoteField.setIconRes(R.drawable.eq);
            // Casts the view's context to Activity without checking, so the row must sit in a view
            // whose context is an Activity; showHelpDialog checks first instead.
            quoteField.setClickListener(it -> {
                DialogUtils.showMessageRes((Activity) it.getContext(), R.string.cy8);
            });
        }
    }

    /**
     * Copies getLimitPrice into the value; the field parameter is not read, and colour and icon
     * stay as they were.
     */
    public static void bindLimitPrice(FieldCallback field, QuoteField quoteField, QuoteInfo quoteInfo) {
        quoteField.setValue(QuoteDataUtils.getLimitPrice(quoteInfo));
    }

    /**
     * The argument order (field, quoteInfo, quoteField) matches FieldCallback.fillPrevClose, so an
     * implementation can pass its arguments straight through.
     */
    public static void bindPrevClose(FieldCallback field, QuoteInfo quoteInfo, QuoteField quoteField) {
        quoteField.setValue(QuoteDataUtils.getPrevClose(quoteInfo));
    }

    /**
     * Like the three helpers after it, writes one getter's text and does not read the field
     * parameter.
     */
    public static void bindPeRatio(FieldCallback field, QuoteInfo quoteInfo, QuoteField quoteField) {
        quoteField.setValue(QuoteDataUtils.getPeRatio(quoteInfo));
    }

    public static void bindMarketCap(FieldCallback field, QuoteInfo quoteInfo, QuoteField quoteField) {
        quoteField.setValue(QuoteDataUtils.getMarketCap(quoteInfo));
    }

    public static void bindVolumeRatio(FieldCallback field, QuoteInfo quoteInfo, QuoteField quoteField) {
        quoteField.setValue(QuoteDataUtils.getVolumeRatio(quoteInfo));
    }

    public static void bindDayRange(FieldCallback field, QuoteInfo quoteInfo, QuoteField quoteField) {
        quoteField.setValue(QuoteDataUtils.getDayRange(quoteInfo));
    }

    /**
     * Stores the subtitle as the row's value, not its title; the title stays as the constructor
     * resolved it.
     */
    public static void bindSubtitle(FieldCallback field, QuoteField quoteField, String subtitle) {
        quoteField.setValue(subtitle);
    }

    /**
     * Acts only when the clicked view's context is an Activity, and does nothing for any other
     * context. It builds a dialog from R.layout.mv through DialogUtils.createCustomDialog, passing
     * true, and wires the R.id.cj_ view to close it.
     */
    public static void showHelpDialog(FieldCallback field, View it) {
        if (it.getContext() instanceof Activity) {
            CommonDialog dialog = DialogUtils.createCustomDialog((Activity) it.getContext(), R.layout.mv, true);
            // The listener captures dialog, so a tap on that view dismisses this same instance.
            dialog.findViewById(R.id.cj_).setOnClickListener(v -> {
                dialog.dismiss();
            });
        }
    }

}
