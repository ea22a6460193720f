/*
 * Holds exactly one quote fragment in R.id.container, either the classic one or the standard one,
 * chosen from the shared ViewModel's stock, a feature flag and the user's saved style. It shares
 * the StockDetailViewModel owned by its parent fragment and loads the child when its base view is
 * set up. It replaces the child on each QuoteStyleChangeEvent. It also rebuilds the child when a
 * quote shows an index-like stock whose current child was created without constituents.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentStockQuoteContainerBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.GreyType
import app.dialog.DialogUtils
import event.QuoteStyleChangeEvent
import app.feature2.TradeFeature
import app.util.PrefsHolder
import app.quote.isIndexLike
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 标准版/经典版行情的容器
 */
class StockQuoteContainerFragment : BaseBindFragment<FragmentStockQuoteContainerBinding>() {
    private lateinit var viewModel: StockDetailViewModel

    /**
     * 标准版/经典版行情Fragment只能同时存在一个
     */
    private var quoteFragment: BaseQuoteFragment<*>? = null
    private fun initViewModel() {
        // parentFragment is cast straight to a ViewModelStoreOwner, so this fragment must be
        // nested in one; with the parent as owner, this fragment gets the same ViewModel instance
        // as anything else scoped to that parent.
        viewModel = ViewModelProvider(parentFragment as ViewModelStoreOwner)[StockDetailViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initViewModel()
        super.onCreate(savedInstanceState)

        SingleManager.getRxBus().toAutoLifecycleObservable(this, QuoteStyleChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<QuoteStyleChangeEvent>() {
                override fun onNext(onEventStockQuote: QuoteStyleChangeEvent) {
                    super.onNext(onEventStockQuote)
                    // The saved style is read after the change: true, whose default is true unless
                    // the default code is 26, picks the traditional message.
                    DialogUtils.showSimpleToast(
                        ResUtils.getAppString(
                            if (PrefsHolder.getInstance()
                                    .getBoolean("key_user_quote_type", AppGlobal.getDefaultCode() != 26)
                            ) R.string.quote_style_to_traditional else R.string.quote_style_to_standard
                        )
                    )
                    loadQuoteFragment()
                }
            })
    }

    private fun loadQuoteFragment(stock: Stock = viewModel.stock) {
        // The argument is only a fallback: an index stock forces 1 and a plate forces 2, so a
        // plate opened with constituentType 0 still gets 2.
        var constituentType = arguments?.getInt("constituentType") ?: 0
        if (stock.isIndexStock) {
            constituentType = 1
        } else if (stock.isPlate) {
            constituentType = 2
        }

        // The grey type passed to the child is fixed at 1.
        quoteFragment = createQuoteFragment(stock, 1, constituentType)
        // replace drops whichever child was there, and the synchronous commit attaches the new one
        // before this returns.
        childFragmentManager.beginTransaction().replace(R.id.container, quoteFragment!!, "grey_tag")
            .commitNowAllowingStateLoss()
    }

    fun getFragmentType(): Int {
        return 1
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        loadQuoteFragment()
        // A stock opened by its market and code tells its kind with its first quote: an index or
        // plate loaded without its constituents (an HK one in the classic style, which it has not)
        // is made again in the standard style, with them, on a view of its own (the page's pooled
        // view keeps the stock page's bindings).
        viewModel.getQuoteLiveData(1).observe(viewLifecycleOwner) { info ->
            if (info?.stock?.isIndexLike == true && (quoteFragment?.arguments?.getInt("CONSTITUENT_TYPE", 0) ?: 0) == 0) {
                childFragmentManager.beginTransaction().remove(quoteFragment!!).commitNowAllowingStateLoss()
                (parentFragment as? StockDetailFragment)?.viewPool?.viewMap?.remove(800)
                // With the quote's own stock an index gives type 1 and a plate type 2, and
                // createQuoteFragment never picks the classic fragment for an index-like stock.
                loadQuoteFragment(info.stock)
            }
        }
    }

    companion object {
        /**
         * A null grey type becomes 1 and a null constituent type becomes 0.
         */
        fun newInstance(@GreyType key_grey_type: Int? = null, constituentType: Int? = 0): StockQuoteContainerFragment {
            val args = Bundle()
            args.putInt("key_grey_type", key_grey_type ?: 1)
            args.putInt("constituentType", constituentType ?: 0)
            val fragment = StockQuoteContainerFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * @param stock  标的物
         * @param greyType 灰度类型
         * @param constituentType 板块类型
         * @return 行情Fragment
         */
        fun createQuoteFragment(
            stock: Stock,
            @GreyType greyType: Int?,
            constituentType: Int
        ): BaseQuoteFragment<*> {
            // Needs both the feature flag and the saved style preference.
            val enableTraditional = SingleManager.getFeatureStrategy()
                .isFeatureEnabled(TradeFeature.STOCK_CLASSICS_QUOTE) &&
                    PrefsHolder.getInstance()
                        .getBoolean(
                            "key_user_quote_type",
                            AppGlobal.getDefaultCode() != 26
                        )
            //港股的经典版才能用，其他情况全都是标准版
            val isTraditional =
                enableTraditional && stock.isHKStock && !stock.isIndexLike && !stock.isPlate && !stock.isGrey_flag
            // Example: an HK stock that is not index-like, not a plate and not grey-flagged, with
            // both switches on, gets the classic fragment, which takes no grey or constituent
            // arguments; every other case gets the standard one.
            return if (isTraditional) StockTraditionalQuoteFragment.newInstance() else StockQuoteFragment.newInstance(
                greyType,
                constituentType
            )
        }
    }
}
