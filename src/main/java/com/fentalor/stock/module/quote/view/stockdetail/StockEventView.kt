/*
 * Shows a stock's event reminders as a rotating marquee with a close button. It observes an
 * EventTipResponse, and onChanged hands it to updateNoteList, which fills the marquee factory. The
 * marquee's page-change listener keeps currentIndex in step with the event on screen. The close
 * button uses that index to remove the event from the view model's LiveData value and report it
 * through closeEventTip. Tapping an event opens a web page whose query carries the stock id and
 * event id.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.gongwen.marqueen.MarqueeView
import com.gongwen.marqueen.MarqueeFactory
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockEventBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.yx.basic.common.ServerUrls
import com.yx.basic.model.http.api.event.request.EventCLoseRequest
import com.yx.basic.model.http.api.event.response.EventTipResponse
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout
import com.gongwen.marqueen.MarqueeView.OnPageChangedListener

class StockEventView(context: Context, attr: AttributeSet) : SkinCompatConstraintLayout(context, attr),
    Observer<EventTipResponse> {
    private val binding: ViewStockEventBinding =
        ViewStockEventBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Assigned in setupMarquee, which runs from init, so it is already set before any onChanged
     * call reaches updateNoteList.
     */
    private lateinit var marqueeFactory: MarqueeFactory<View, EventTipResponse.ListBean>

    // Index of the event currently shown by the marquee
    private var currentIndex = 0

    /**
     * Set from outside; supplies the stock id and the event-tip LiveData. While it is null,
     * closing an event does nothing.
     */
    var viewModel: StockDetailViewModel? = null

    init {
        setupMarquee()
        binding.closeButton.setOnClickListener { v -> onCloseClick(v) }
    }

    private fun openEventDetail(bean: EventTipResponse.ListBean) {
        // Any other context ignores the tap.
        if (context is Activity) {
            // With no view model or stock this is null, and String.format writes it into the query
            // as the text "null".
            val stockSymbol = viewModel?.stock?.id
            val url = String.format(
                "/hqzx/news/event-reminder.html?stock=%s&eventId=%s",
                stockSymbol,
                bean.eventId
            )
            CommonWebViewActivity.openWithTitle(
                context,
                "",
                ServerUrls.buildApiUrl(url)
            )
        }
    }

    private fun setupMarquee() {
        binding.marqueeView.setFlipInterval(5000)
        marqueeFactory = object : MarqueeFactory<View, EventTipResponse.ListBean>(context) {
            // Inflates one page per event and stores its eventId as the view tag; a null bean
            // yields the layout with no text filled in.
            override fun generateMarqueeItemView(itemView: EventTipResponse.ListBean?): View {
                val view = LayoutInflater.from(this@StockEventView.context)
                    .inflate(R.layout.marquee_stock_event, binding.marqueeView, false)
                if (itemView != null) {
                    val nameView = view.findViewById<TextView>(R.id.stock_event_name)
                    nameView.text = itemView.eventContent
                    view.tag = itemView.eventId
                }
                return view
            }
        }
        // The cast gives the generic types needed by the factory and listener setters below.
        val marqueeView = binding.marqueeView as MarqueeView<View, EventTipResponse.ListBean>
        marqueeView.setMarqueeFactory(marqueeFactory)
        marqueeView.setOnPageChangedListener(object :
            OnPageChangedListener<View, EventTipResponse.ListBean>() {
            override fun onPageChanged(
                view: View?,
                holder: EventTipResponse.ListBean?,
                position: Int
            ) {
                // Tracking the visible page lets onCloseClick remove the event the user is
                // actually looking at.
                setCurrentIndex(position)
            }

            override fun onPageChanging(
                view: View?,
                holder: EventTipResponse.ListBean?,
                i: Int
            ) {
            }
        })
        marqueeView.setOnItemClickListener { view, bean, position ->
            onItemClick(
                view,
                bean,
                position
            )
        }
    }

    private fun updateNoteList(data: EventTipResponse?) {
        if (data != null) {
            val noteList = data.noteList
            // A null or empty list leaves the marquee showing its previous events, and visibility
            // is not changed here.
            if (noteList != null && !noteList.isEmpty()) {
                marqueeFactory.setData(noteList)
                // The rebuilt marquee starts at its first page.
                setCurrentIndex(0)
                // Flipping runs only with two or more events; a single event stays still.
                if (noteList.size > 1) {
                    binding.marqueeView.startFlipping()
                } else {
                    binding.marqueeView.stopFlipping()
                }
            }
        }
    }

    private fun setCurrentIndex(position: Int) {
        this.currentIndex = position
    }

    private fun onItemClick(view: View?, bean: EventTipResponse.ListBean?, position: Int) {
        // Throws if the marquee reports a click with a null bean.
        openEventDetail(bean!!)
    }

    // Closes the event currently shown and removes it from the list
    private fun onCloseClick(v: View?) {
        // Each missing piece (model, LiveData, value) ends the close silently.
        val model = viewModel ?: return
        val liveData = model.getEventTipLiveData() ?: return
        val value = liveData.value ?: return
        val noteList = value.noteList
        // getOrNull returns null when currentIndex is past the list's end, so nothing is removed.
        val removeItem = noteList?.getOrNull(currentIndex)
        if (removeItem != null) {
            viewModel?.let {
                val symbol = it.stock?.id
                it.closeEventTip(EventCLoseRequest(symbol, removeItem.eventId))
            }
            // Mutates the same response object in place. Reassigning it to the LiveData notifies
            // observers, including this view, which rebuilds the marquee at page 0. For example,
            // closing index 1 of 3 events leaves 2 events, shown from the first.
            value.noteList.removeAt(currentIndex)
            viewModel?.getEventTipLiveData()?.value = value
            // An empty list is ignored by updateNoteList, so the view has to hide itself here.
            if (value.noteList.isEmpty()) {
                setVisibility(GONE)
            }
        }
    }

    override fun onChanged(response: EventTipResponse?) {
        updateNoteList(response)
    }
}
