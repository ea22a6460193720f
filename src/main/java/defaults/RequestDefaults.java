package defaults;

import com.fentalor.stock.utils.TradeDisplayUtils;

/**
 * Default values of the IPO list requests: the IPO centre lists the Hong Kong exchange.
 */
public class RequestDefaults {

    /**
     * The exchange type of the request (TradeDisplayUtils' market code of "hk").
     */
    public static int current() {
        return TradeDisplayUtils.getMarketCode("hk");
    }
}
