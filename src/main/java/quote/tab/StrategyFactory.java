package quote.tab;

import app.quote.detail.FieldCallback;

import com.yx.quote.domainmodel.model.Stock;

/**
 * Picks the quote tab model (the rows of the stock page's quote panel) for a kind of security:
 * US options show their greeks, HK warrants their warrant terms, indexes the short list, HK stocks
 * the ADR row, A shares lot size and spread; other stocks the US list.
 */
public class StrategyFactory {

    public static FieldCallback create(Stock stock) {
        if (stock == null) {
            return new QuoteTabModelFour();
        }
        if (stock.isUSStockOpt()) {
            return new QuoteTabModelTwo();
        }
        if (stock.isHKWarrant() || stock.isInlineWarrant()) {
            return new QuoteTabModelOne();
        }
        if (stock.isIndexLike()) {
            return new QuoteTabModelFive();
        }
        if (stock.isHKStock()) {
            return new QuoteTabModelThree();
        }
        if (stock.isHSStock()) {
            return new QuoteTabModelSix();
        }
        return new QuoteTabModelFour();
    }
}
