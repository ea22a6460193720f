package viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

/**
 * The option-chain state shared by the chain pages and their host (the option chain screen or the
 * stock detail page).
 */
public interface IOptionViewModel {
    /** 期权合约代码长度 */
    MutableLiveData<Integer> getOptionChainLen();

    /** 选中到期日的时间戳 */
    MutableLiveData<Long> getMaturityDateLiveData();

    MutableLiveData<Stock> getOptionRelatedStock();

    /** 选中的到期日周期 */
    MutableLiveData<Integer> getMaturityPeriodTypeLiveData();

    MutableLiveData<QuoteInfo> getOptionRelatedQuote();

    /** 期权链页面的风格 */
    MutableLiveData<Integer> getOptionChainStyle();

    /** 底部边距 */
    MutableLiveData<Integer> getMarginBottom();
}
