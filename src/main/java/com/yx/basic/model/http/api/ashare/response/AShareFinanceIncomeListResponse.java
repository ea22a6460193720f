package com.yx.basic.model.http.api.ashare.response;

import androidx.annotation.Keep;

import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIncomeTextResponse;

/**
 * An A share's statement brief of one period: the items and year-on-year changes of the other markets' statements.
 */
@Keep
public class AShareFinanceIncomeListResponse extends FinanceIncomeTextResponse {
}
