package com.fentalor.stock.module.quote.market.viewmodel

import androidx.lifecycle.ViewModel

/**
 * State of the IPO centre pages. Rows below the IPO lists link to web pages: community comments
 * on a listing, general links, and the apply and subscribe pages; each shows its title and opens
 * its url.
 */
class IPOCenterViewModel : ViewModel() {
    open class WebItem(val title: String, val url: String)
    class CommentItem(title: String, url: String) : WebItem(title, url)
    class LinkItem(title: String, url: String) : WebItem(title, url)
    class ApplyLinkItem(title: String, url: String) : WebItem(title, url)
    class SubscribeLinkItem(title: String, url: String) : WebItem(title, url)
}
