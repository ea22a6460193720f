/*
 * Builds a shareable card for one news flash inside a share dialog and renders that card to a
 * bitmap. createCustomView inflates the binding and binds it, and setNewsFlash stores the item and
 * binds again, so the item can be set before or after the view exists. captureSnapshot renders the
 * inflated root and caches the bitmap in the snapshot tools. It needs createCustomView to have run
 * first, because the lateinit binding throws if read before inflation.
 */
package com.fentalor.stock.module.share.news

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutShareNewsBinding
import com.fentalor.stock.module.information.api.bean.NewsFlash
import com.fentalor.stock.module.share.base.ShareCustomViewDialogFragment
import com.fentalor.stock.utils.TradeConfigManager
import com.yx.basic.common.SingleManager
import share.createShareContentView
import share.getCurrentShareLink
import draw.DensityUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ShareNewsDialogFragment : ShareCustomViewDialogFragment() {

    private var newsFlash: NewsFlash? = null
    private lateinit var contentViewBinding: LayoutShareNewsBinding

    override fun createCustomView(
        inflater: LayoutInflater,
        root: ViewGroup?,
    ): View {
        contentViewBinding = LayoutShareNewsBinding.inflate(inflater, root, false)
        bindContent()
        return contentViewBinding.root
    }

    override fun captureSnapshot(): Bitmap {
        val bitmap = SingleManager.getSnapshotTools().captureView(contentViewBinding.root)
        SingleManager.getSnapshotTools().setCachedBitmap(bitmap)
        return bitmap
    }

    fun setNewsFlash(newsFlash: NewsFlash?) {
        this.newsFlash = newsFlash
        bindContent()
    }

    private fun bindContent() {
        // setNewsFlash can run before createCustomView, so binding must wait until the view has
        // been inflated.
        if (!::contentViewBinding.isInitialized) return

        // Visibility is set before the null return, so clearing the news flash also hides the
        // content layout.
        getContentLayout().visibility = if (newsFlash != null) View.VISIBLE else View.GONE
        val item = newsFlash ?: return

        contentViewBinding.brokerName.text = TradeConfigManager.instance.getOrganizationShortName()
        contentViewBinding.newsTimeTv.text = formatPublishTime(item.publishTime)
        contentViewBinding.newsTitleTv.text = item.title
        contentViewBinding.newsNameTv.text = item.content
        // Uses relative padding of 30dp at start and end and 28dp at top and bottom.
        getContentLayout().setPaddingRelative(
            DensityUtils.dpToPx(30f),
            DensityUtils.dpToPx(28f),
            DensityUtils.dpToPx(30f),
            DensityUtils.dpToPx(28f),
        )

        // The share tip view is added only while a context is available, and only when
        // createShareContentView returns a view.
        context?.let { ctx ->
            val tipsView = ctx.createShareContentView(
                contentViewBinding.layoutBottomLogo,
                getCurrentShareLink(),
                getString(R.string.news_share_tips),
            )
            if (tipsView != null) {
                contentViewBinding.layoutBottomLogo.addView(tipsView)
            }
        }
    }

    /**
     * The time is read as epoch milliseconds through Date(long), with the pattern taken from a
     * string resource and the default locale.
     */
    private fun formatPublishTime(time: Long): String {
        // Any Throwable from the pattern or from formatting falls back to plain text, so a time of
        // 42 gives "millisecond: 42".
        return try {
            SimpleDateFormat(getString(R.string.share_news_time_format), Locale.getDefault())
                .format(Date(time))
        } catch (throwable: Throwable) {
            "millisecond: $time"
        }
    }
}
