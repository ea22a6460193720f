package com.fentalor.stock.bean.market;

/**
 * The fixed entrance row of the A-share market page (range rank, hot ETFs); it carries no data.
 */
public class EntranceItem extends BaseQuoteBean {
}
