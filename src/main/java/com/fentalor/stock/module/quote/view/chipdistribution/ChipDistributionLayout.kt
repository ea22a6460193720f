/*
 * Hosts the chip distribution panel: a StateLayout whose inflated binding shows a chip view, range
 * and rate texts, a detail entry and a prompt for users whose quote permission is 0 or 6.
 * loadChipData checks that permission first. With 0 or 6 it shows the prompt and stops; otherwise
 * it hides the prompt and subscribes to a chip distribution stream. Results arrive on the main
 * thread and switch the layout between error, empty and content states, binding the first list
 * item. The subscription is kept in disposable, which disposePending and cancel end, and each load
 * disposes the one before it.
 */
package com.fentalor.stock.module.quote.view.chipdistribution

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.quote.getChipCoincidenceText
import app.quote.getNinetyRangeText
import app.quote.getSeventyRangeText
import app.quote.getWinnerRateText
import app.util.AppUtils
import app.util.UiUtil
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutChipDistributionBinding
import com.fentalor.stock.module.quote.stockquote.ChipDetailActivity
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.ChipDistributionStream
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ChipDistributionLayout(context: Context, attributeSet: AttributeSet) :
    StateLayout(context, attributeSet) {
    private val binding = LayoutChipDistributionBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Set in onSubscribe of the stream observer. It keeps the last subscription even after that
     * subscription is disposed, so disposePending checks isDisposed before disposing.
     */
    var disposable: Disposable? = null

    init {
        setEmptySrc(null)
    }

    fun disposePending() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Shows the permission prompt. Permission 6 gets a different message text than permission 0.
     */
    private fun updateLevelPrompt(stock: Stock) {
        resetState()
        if (SingleManager.getUserInfo().getQuotePermission(stock.market) == 6) {
            binding.levelContent.text =
                ResUtils.getAppString(R.string.chip_distribution_level_content_refer)
        } else {
            binding.levelContent.text =
                ResUtils.getAppString(R.string.chip_distribution_level_content)
        }

        binding.levelLayout.visibility = VISIBLE
        if (SingleManager.getUserInfo().isLogin) {
            binding.levelAction.text = ResUtils.getAppString(R.string.chip_distribution_level_upgrade)
        } else {
            binding.levelAction.text = ResUtils.getAppString(R.string.go_to_login)
        }
        // Login is checked again at click time, not when the prompt was built, so a user who has
        // logged in since then is sent to the marketing quotes page.
        binding.levelAction.setOnClickListener {
            if (SingleManager.getUserInfo().isLogin) {
                YxUtils.openMarketingQuotes(context as Activity)
            } else {
                LoginActivity.start(context)
            }
        }
    }

    fun cancel() {
        disposePending()
    }

    /**
     * 设置价格区间范围
     */
    fun setPriceRange(beginPrice: Double?, endPrice: Double?, midPrice: Double?) {
        // midPrice is not passed on; the chip view always receives null as its third value.
        binding.chipView.setPriceRange(beginPrice, endPrice, null)
    }

    fun loadChipData(stock: Stock, startTime: Long, dataType: Int, interval: Int) {
        // The listener is replaced on each call, so it opens the stock loaded last.
        binding.detailEntry.setOnClickListener {
            ChipDetailActivity.launch(context, stock)
        }
        // Ends any earlier stream before the permission check, so an old stream cannot update the
        // panel after the prompt is shown.
        disposePending()

        val quotePermission = SingleManager.getUserInfo().getQuotePermission(stock.market)
        if (quotePermission != 0 && quotePermission != 6) {
            binding.levelLayout.visibility = GONE
        } else {
            updateLevelPrompt(stock)
            return
        }

        // Only events marked isDataSource pass the filter, and they are handled on the main thread
        // because onNext updates views.
        QuoteModelHelper.getQuoteManager()
            .beginWatchStream(
                QuoteManager.buildChipDistributionStream(
                    stock.id,
                    startTime,
                    dataType,
                    interval,
                ),
            )
            .filter { it.isDataSource }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<ChipDistributionStream>() {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    showError()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposable = d
                }

                override fun onNext(t: ChipDistributionStream) {
                    super.onNext(t)
                    // A failed event shows the error state. A missing response or an empty list
                    // shows the empty state.
                    if (!t.isSuccessed) {
                        showError()
                        return
                    }
                    val response = t.data
                    if (response == null || response.list.isNullOrEmpty() == true) {
                        showEmpty()
                        return
                    }
                    resetState()
                    // Only the first list item is shown; any further items are ignored.
                    val data = response.list.elementAt(0)
                    binding.setChipData(data)
                    binding.ninetyRange.text = data.getNinetyRangeText()
                    binding.seventyRange.text = data.getSeventyRangeText()
                    binding.chipCoincidence.text = data.getChipCoincidenceText()
                    binding.winnerRate.text = data.getWinnerRateText()
                }
            })
    }

    private fun setChipHeight(height: Int) {
        binding.chipView.apply {
            layoutParams = this.layoutParams.apply {
                // The view is made 2dp taller than requested and given 1dp padding at top and
                // bottom, so the area inside the padding keeps the requested height.
                this.height = height + UiUtil.dpToPx(2f)
            }
            this.setPadding(
                0,
                UiUtil.dpToPx(1f),
                0,
                UiUtil.dpToPx(1f),
            )
        }
    }

    fun updateChipHeight(height: Int) {
        // Views must be changed on the main thread, so calls from any other thread are posted to
        // this view's queue.
        if (AppUtils.isMainThread().run { this }) {
            setChipHeight(height)
        } else {
            post {
                setChipHeight(height)
            }
        }
    }
}
