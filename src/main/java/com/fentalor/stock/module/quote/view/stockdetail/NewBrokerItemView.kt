/*
 * Draws one row of a broker order book, with a bid half and an ask half that each show either a
 * price level or a broker name. bind stores the quote, calls updatePositions to rebuild
 * positionList from the quote's position data, and then fills each half. A broker string
 * containing "s" selects the level block and reads positionList at the given index; any other
 * string selects the name block and formats the name through BrokerNameHelper. positionList and
 * currentLevel persist between bind calls, so the order and levels of successive binds decide
 * which rows are available.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.quote.popup.BrokerPosition
import app.quote.popup.BrokerSide
import app.quote.popup.TickPriceCalculator
import app.quote.popup.getAskBase
import app.quote.popup.getAskColor
import app.quote.popup.getAskCount
import app.quote.popup.getAskPriceText
import app.quote.popup.getAskSizeText
import app.quote.popup.getBidBase
import app.quote.popup.getBidColor
import app.quote.popup.getBidCount
import app.quote.popup.getBidPriceText
import app.quote.popup.getBidSizeText
import com.fentalor.stock.R
import com.fentalor.stock.databinding.NewItemBrokerBinding
import com.fentalor.stock.utils.ResUtils
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import quotedata.BrokerNameHelper
import quote.QuoteDataUtils

@Suppress("MemberVisibilityCanBePrivate")
class NewBrokerItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Provides a one-argument constructor for creating the view in code, with no attributes and no
     * default style.
     */
    constructor(context: Context) : this(context, null, 0)

    private val binding: NewItemBrokerBinding = NewItemBrokerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Reference price passed to the colour helpers. It is close while isSimpleQuoteHours is true
     * and pclose otherwise, and 0.0 when the quote or the value is missing.
     */
    private val pClose: Double
        get() = if(quoteInfo?.isSimpleQuoteHours == true) {
            quoteInfo?.quote_data?.close ?: 0.0
        } else {
            quoteInfo?.quote_data?.pclose ?: 0.0
        }
    private var quoteInfo: QuoteInfo? = null
    /**
     * Passed to the price text helpers; 3 is used when there is no quote or price_base is null.
     */
    private val priceBase: Int
        get() = quoteInfo?.price_base ?: 3

    private val positionList = mutableListOf<BrokerPosition>()
    /**
     * Highest level seen so far; updatePositions ignores any call with a lower level.
     */
    private var currentLevel: Int = 0

    private fun updatePositions(quoteInfo: QuoteInfo, level: Int, shouldSupplement: Boolean) {
        // A call with a lower level keeps the rows built earlier. For example, after a bind at
        // level 12, a bind at level 5 returns here and positionList still holds the level-12 rows.
        // An equal or higher level rebuilds the list.
        if (currentLevel > level) return
        currentLevel = level

        val market = quoteInfo.stock.market
        val positionData = QuoteDataUtils.getPositionData(quoteInfo)
        // Without position data the method returns before clearing, so positionList keeps its
        // previous rows.
        val positionItemList = positionData?.position_list ?: return

        positionList.clear()
        // Each real row becomes a BrokerPosition whose sizes and order counts are converted to
        // Double.
        positionItemList
            .map {
                BrokerPosition(
                    BrokerSide(it.bid_price, it.bid_size.toDouble(), it.bid_order_count.toDouble()),
                    BrokerSide(it.ask_price, it.ask_size.toDouble(), it.ask_order_count.toDouble())
                )
            }
            .let { positionList.addAll(it) }

        // Synthetic rows are inserted at indices 10 through level inclusive, each one tick beyond
        // the previous price. For example, level 12 adds rows 10, 11 and 12. add(i, …) needs at
        // least i entries already, so a shorter list gets the row appended at its end instead.
        if (shouldSupplement) {
            // If either base price is null, the method stops here with only the real rows in the
            // list.
            var lastBidPrice = positionData.getBidBase() ?: return
            var lastAskPrice = positionData.getAskBase() ?: return

            for (i in 10..level) {
                // getTickPrices is called again for every synthetic row with the latest price. Its
                // first entry sets the bid step and its second entry the ask step.
                lastBidPrice = TickPriceCalculator
                    .getTickPrices(quoteInfo, lastBidPrice, market)
                    .let { TickPriceCalculator.nextBidPrice(lastBidPrice.toString(), it[0]) }

                lastAskPrice = TickPriceCalculator
                    .getTickPrices(quoteInfo, lastAskPrice, market)
                    .let { TickPriceCalculator.nextAskPrice(lastAskPrice.toString(), it[1]) }

                // Synthetic rows carry only prices; their size and count are null.
                val newBrokerItem = BrokerPosition(
                    BrokerSide(lastBidPrice, null, null),
                    BrokerSide(lastAskPrice, null, null)
                )
                positionList.add(minOf(i, positionList.size), newBrokerItem)
            }
        }
    }

    // Entries containing "s" are shown as price levels, all others as broker names
    private val CharSequence?.isNonEmptyText: Boolean
        get() = if (isNullOrEmpty()) {
            false
        } else {
            contains("s")
        }

    /**
     * shouldSupplement is used as the level passed to updatePositions. bidIndex and askIndex are
     * zero-based row indexes into positionList.
     */
    fun bind(
        bidBroker: String?,
        askBroker: String?,
        bidIndex: Int,
        askIndex: Int,
        shouldSupplement: Int,
        showTenBroker: Boolean,
        quoteInfo: QuoteInfo
    ) {
        this.quoteInfo = quoteInfo
        // Synthetic rows are added only when showTenBroker is true and the level is at least 10.
        // Level 11 with showTenBroker true adds rows 10 and 11, while level 9 adds none but still
        // updates currentLevel.
        val shouldSupplementBroker = showTenBroker && shouldSupplement >= 10
        updatePositions(quoteInfo, shouldSupplement, shouldSupplementBroker)

        // A null or empty bid string takes the name branch.
        if (bidBroker.isNonEmptyText) {
            binding.bidNameBlock.visibility = GONE
            binding.bidLevelBlock.visibility = VISIBLE
            // An index past the end of positionList leaves the level block showing whatever it
            // held before.
            if (positionList.size > bidIndex) {
                val position = positionList[bidIndex]
                binding.bidPriceText.setTextColor(position.getBidColor(pClose))
                binding.bidPriceText.text = position.getBidPriceText(priceBase)
                binding.bidSizeText.text = position.getBidSizeText()
                // %3s right-aligns the count in three characters, so a count of 7 shows as "(
                // 7)". The displayed index is one-based: bidIndex 0 shows "1".
                binding.bidCountText.text = String.format("(%3s)", position.getBidCount())
                binding.bidIndexText.text = (bidIndex + 1).toString()
            }
        } else {
            binding.bidLevelBlock.visibility = GONE
            binding.bidNameBlock.visibility = VISIBLE
            // fundRecyclerView gets the raw broker string and slimAdapter the formatted name,
            // which is coloured with broker_highlight when BrokerNameHelper marks the broker as
            // highlighted.
            binding.fundRecyclerView.text = bidBroker
            binding.slimAdapter.text = BrokerNameHelper.getInstance().format(bidBroker)
            if (BrokerNameHelper.getInstance().isHighlighted(bidBroker)) {
                binding.slimAdapter.setTextColor(ResUtils.getAppColor(R.color.broker_highlight))
            } else {
                binding.slimAdapter.setTextColor(ResUtils.getAppColor(R.color.textColorDefault))
            }
        }

        // The ask half mirrors the bid half with its own views: stateLayout is the name block,
        // fundHomePage shows the size and displayItems shows the index.
        if (askBroker.isNonEmptyText) {
            binding.stateLayout.visibility = GONE
            binding.askLevelBlock.visibility = VISIBLE
            if (positionList.size > askIndex) {
                val position = positionList[askIndex]
                binding.askPriceText.setTextColor(position.getAskColor(pClose))
                binding.askPriceText.text = position.getAskPriceText(priceBase)
                binding.fundHomePage.text = position.getAskSizeText()
                binding.askCountText.text = String.format("(%3s)", position.getAskCount())
                binding.displayItems.text = (askIndex + 1).toString()
            }
        } else {
            binding.askLevelBlock.visibility = GONE
            binding.stateLayout.visibility = VISIBLE
            binding.searchEditText.text = askBroker
            binding.clearImage.text = BrokerNameHelper.getInstance().format(askBroker)
            if (BrokerNameHelper.getInstance().isHighlighted(askBroker)) {
                binding.clearImage.setTextColor(ResUtils.getAppColor(R.color.broker_highlight))
            } else {
                binding.clearImage.setTextColor(ResUtils.getAppColor(R.color.textColorDefault))
            }
        }
    }
}
