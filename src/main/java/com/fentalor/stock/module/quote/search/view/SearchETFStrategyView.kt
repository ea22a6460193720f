/*
 * Renders recommendation cards for ETFs, funds and strategies in a horizontally paged view with 12
 * dp gaps. The inner Adapter inflates one card per StrategyItem and fills that card's RecyclerView
 * through showEtfs, showFunds or showStrategies. Each of these installs a SlimAdapter whose rows
 * show a name and a colored percentage. Row taps open a native stock screen for ETFs, or web pages
 * built with ServerUrls.buildApiUrl for funds and strategies. Title-bar taps open list pages,
 * except on ETF cards, where the tap goes to mClickListener.
 */
package com.fentalor.stock.module.quote.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.util.CommonUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.SearchEtfStrategyBinding
import com.fentalor.stock.module.quote.search.api.RecommendResponse
import com.fentalor.stock.module.quote.search.api.StrategyItem
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.common.ServerUrls
import draw.DensityUtils
import java.util.Locale
import com.fentalor.stock.bean.KeyValuePair
import quote.QuoteDataUtils

class SearchETFStrategyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Callback for title-bar taps on ETF cards; the other cards open their own pages instead.
     */
    interface ClickListener {
        fun onClick();
    }

    /**
     * While this is null, a tap on an ETF card's title bar does nothing.
     */
    var mClickListener: ClickListener? = null;

    val mViewBinding: SearchEtfStrategyBinding

    init {
        View.inflate(context, R.layout.search_etf_strategy, this)
        mViewBinding = SearchEtfStrategyBinding.bind(this)
        // dp2px converts the 12 dp gap to pixels, because the ViewPager page margin is given in
        // pixels.
        mViewBinding.viewPager.setPageMargin(DensityUtils.dp2px(12f))
    }

    /**
     * Each call replaces the recycler's layout manager and adapter with new ones, so rows from an
     * earlier call are not kept.
     */
    fun showFunds(data: List<RecommendResponse.FundBean>, recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = SlimAdapter.create()
            .register(R.layout.item_search_recommend_etf, RecommendResponse.FundBean::class.java) { t, holder ->
                holder.setImageResource(R.id.view_dot, R.drawable.blue_circle)
                holder.setText(R.id.tv_name, t.name)
                val tvRoc = holder.findView<TextView>(R.id.tv_roc)
                // The text is the formatSignedFixed result with a percent sign added, and its
                // color comes from getRocColor for the same value.
                tvRoc.text = CommonUtils.formatSignedFixed(2, t.thisYearRoc) + "%"
                tvRoc.setTextColor(QuoteDataUtils.getRocColor(t.thisYearRoc))
                holder.itemView.setOnClickListener {
                    openFundDetail(t, it)
                }
            }
            .updateData(data)
    }

    private fun openFundDetail(t: RecommendResponse.FundBean, view: View) {
        // The ISIN fragment carries the symbol uppercased under the default locale; for example,
        // symbol "ab12" ends the URL in isin=AB12. The title is empty.
        CommonWebViewActivity.openWithTitle(context, "", ServerUrls.buildApiUrl("/hqzx/market/fund.html#/detail/isin=" + t.symbol.uppercase(Locale.getDefault())))
    }

    /**
     * Uses the same row layout and blue dot as funds, but a tap opens the native detail screen by
     * market and symbol.
     */
    fun showEtfs(data: List<RecommendResponse.EtfBean>, recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = SlimAdapter.create()
            .register(R.layout.item_search_recommend_etf, RecommendResponse.EtfBean::class.java) { t, holder ->
                holder.setImageResource(R.id.view_dot, R.drawable.blue_circle)
                holder.setText(R.id.tv_name, t.name)
                val tvRoc = holder.findView<TextView>(R.id.tv_roc)
                tvRoc.text = CommonUtils.formatSignedFixed(2, t.thisYearRoc) + "%"
                tvRoc.setTextColor(QuoteDataUtils.getRocColor(t.thisYearRoc))
                holder.itemView.setOnClickListener {
                    openEtfDetail(t, it)
                }
            }
            .updateData(data)
    }

    private fun openEtfDetail(t: RecommendResponse.EtfBean, view: View) {
        StockDetailActivity.openByMarket(context, t.market, t.symbol)
    }

    /**
     * The orange dot and orange card background set strategies apart from the blue ETF and fund
     * cards.
     */
    fun showStrategies(data: List<RecommendResponse.StrategyBean>, recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = SlimAdapter.create()
            .register(R.layout.item_search_recommend_etf, RecommendResponse.StrategyBean::class.java) { t, holder ->
                holder.setImageResource(R.id.view_dot, R.drawable.orange_circle)
                holder.setText(R.id.tv_name, t.name)
                val tvRoc = holder.findView<TextView>(R.id.tv_roc)
                tvRoc.text = CommonUtils.formatSignedFixed(2, t.thisYearRoc) + "%"
                tvRoc.setTextColor(QuoteDataUtils.getRocColor(t.thisYearRoc))
                holder.itemView.setOnClickListener{
                    openStrategyDetail(t, it)
                }
            }
            .updateData(data)
    }

    private fun openStrategyDetail(t: RecommendResponse.StrategyBean, view: View) {
        // isEtfStrategy chooses the manual or fund path, and %d takes strategyId, so strategy 42
        // gives .../manual/detail/42. For %d, strategyId must be an integral type.
        val url = if(t.isEtfStrategy()) "/webapp/stock-king/strategy.html#/manual/detail/%d" else "/webapp/stock-king/strategy.html#/fund/detail/%d"
        CommonWebViewActivity.openWithTitle(context, "",
            ServerUrls.buildApiUrl(String.format(url, t.strategyId)))
    }

    /**
     * An inner class, so it can call the outer show methods and reach mClickListener. It inflates
     * with its own context but opens web pages with the outer view's context.
     */
    inner class Adapter(private var context: Context, private var items: List<StrategyItem>): PagerAdapter(){

        override fun getPageWidth(position: Int): Float {
            // With two or more pages each page takes 75% of the width, so part of the next card
            // shows; a single page fills the width.
            return if(count > 1) 0.75f else 1f;
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * Each page is keyed by the root view that instantiateItem returns, so identity comparison
         * is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated without a parent; the view only joins the pager when it is added to
            // container below.
            val view = LayoutInflater.from(context).inflate(
                R.layout.search_item_recommend, null
            )
            val containerView:View = view.findViewById(R.id.container_view)
            val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
            val tvTitle: TextView = view.findViewById(R.id.tv_title)
            val viewBar: RelativeLayout = view.findViewById(R.id.rl_title_bar)
            val item = items[position]
            // The ETF block is not part of the elvis chain below. If an item has both etfList and
            // fundList, the fund block runs afterwards and overwrites the title, background, rows
            // and bar click. If it has etfList and strategyList but no fundList, the strategy
            // block overwrites them instead.
            item.etfList?.let {
                tvTitle.text = ResUtils.getAppString(R.string.search_hot_etf)
                containerView.setBackgroundResource(R.drawable.shape_search_card_blue)
                showEtfs(it, recyclerView)
                viewBar.setOnClickListener {
                    notifyClickListener(it)
                }
            }
            item.fundList?.let {
                tvTitle.text = ResUtils.getAppString(R.string.search_hot_fund)
                containerView.setBackgroundResource(R.drawable.shape_search_card_blue)
                showFunds(it, recyclerView)
                viewBar.setOnClickListener {
                    openFundIndex(it)
                }
            }?: item.strategyList?.let {
                tvTitle.text = ResUtils.getAppString(R.string.search_hot_strategy)
                containerView.setBackgroundResource(R.drawable.shape_search_card_orange)
                showStrategies(it, recyclerView)
                viewBar.setOnClickListener {
                    openStrategyList(it)
                }
            }
            // The page must be in the container before it is returned for the pager to show it;
            // destroyItem removes the same view.
            container.addView(view)
            return view
        }

        /**
         * Opens the fund index page with type set to 0, passed as a key-value pair to buildApiUrl.
         */
        private fun openFundIndex(view: View) {
            CommonWebViewActivity.openWithTitle(this@SearchETFStrategyView.context, "", ServerUrls.buildApiUrl("/wealth/fund/index.html#/index",
                KeyValuePair.of("type", "0")))
        }

        /**
         * Opens a fixed strategy list page, reached from the title bar of strategy cards.
         */
        private fun openStrategyList(view: View) {
            CommonWebViewActivity.openWithTitle(this@SearchETFStrategyView.context, "", ServerUrls.buildApiUrl("/webapp/stock-king/strategy.html#/list/10058"))
        }

        /**
         * Reached only from ETF card title bars; this forwards the tap without the view.
         */
        private fun notifyClickListener(it: View) {
            mClickListener?.onClick()
        }
    }

}
