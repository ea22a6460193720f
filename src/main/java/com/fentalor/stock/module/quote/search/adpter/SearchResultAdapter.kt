/*
 * Binds search result rows into a list, each kind with its own layout: section titles, stocks,
 * strategies, funds, news, live streams, posts, users, help entries, and footer and spacer rows.
 * The init block pairs each item class with a layout and a bind method. Each bind method fills
 * text, images and visibility from its bean, and sends taps to the OnItemActionListener passed to
 * the constructor. Most text passes through highlightKeyword, which colours matches of the keyword
 * last given to setKeyword. setKeyword should therefore run before rows are bound, and it does not
 * refresh rows already shown.
 */
package com.fentalor.stock.module.quote.search.adpter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.search.api.SearchResponse
import com.fentalor.stock.module.quote.search.bean.SearchItemTitle
import com.fentalor.stock.utils.GlideUtil
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.YLCircleImageView
import com.fentalor.stock.views.recycler.SlimAdapter
import app.util.DateUtil
import injector.ViewHolder
import app.list.FooterItem
import app.list.ListItem
import app.list.SpaceItem
import java.util.Locale
import java.util.regex.Pattern

/**
 * The listener receives every row tap and every like-icon tap, so the adapter holds no selection
 * or favourite state of its own.
 */
class SearchResultAdapter(private val listener: OnItemActionListener) : SlimAdapter() {

    /**
     * Read at bind time by highlightKeyword. Null or empty means text is shown without colouring.
     */
    private var keyword: String? = null

    /**
     * Each register call ties one item class to a layout and a binding lambda. Footer and spacer
     * rows have static layouts and bind nothing.
     */
    init {
        register(R.layout.search_footer_layout, FooterItem::class.java) { it, holder ->
            // nothing to bind
        }
        register(R.layout.search_item_title, SearchItemTitle::class.java) { it, holder ->
            bindTitle(it, holder)
        }
        register(
            R.layout.search_item_symbol,
            SearchResponse.SymbolBean::class.java
        ) { it, holder ->
            bindSymbol(it, holder)
        }
        register(
            R.layout.search_item_strategy,
            SearchResponse.StrategyBean::class.java
        ) { it, holder ->
            bindStrategy(it, holder)
        }
        register(
            R.layout.search_item_etf,
            SearchResponse.OtcFundBean::class.java
        ) { it, holder ->
            bindOtcFund(it, holder)
        }
        register(
            R.layout.search_item_news,
            SearchResponse.NewsBean::class.java
        ) { it, holder ->
            bindNews(it, holder)
        }
        register(
            R.layout.search_item_live,
            SearchResponse.LiveBean::class.java
        ) { it, holder ->
            bindLive(it, holder)
        }
        register(
            R.layout.search_item_post,
            SearchResponse.PostBean::class.java
        ) { it, holder ->
            bindPost(it, holder)
        }
        register(
            R.layout.search_item_user,
            SearchResponse.UserBean::class.java
        ) { it, holder ->
            bindUser(it, holder)
        }
        register(R.layout.search_item_help, SearchResponse.HelpBean::class.java) { it, holder ->
            bindHelp(it, holder)
        }
        register(R.layout.search_item_space, SpaceItem::class.java) { it, holder ->
            // nothing to bind
        }

    }

    /**
     * The source line joins the source name and the relative time with a middle dot. Only the
     * title is highlighted.
     */
    private fun bindNews(it: SearchResponse.NewsBean, holder: ViewHolder<out ViewHolder<ViewHolder<*>>>) {
        val title: String = it.title
        holder.setText(R.id.tv_news_title, highlightKeyword(title))

        holder.setText(
            R.id.tv_news_source, (it.source + " · "
                    + DateUtil.formatRelativeTime(it.getTimestamp()))
        )

        // The click sends the bean itself and this holder, so the listener can tell the row kind
        // apart by the item's class.
        holder.itemView.setOnClickListener { v ->
            listener.onItemClick(it, holder)
        }
    }

    private fun bindHelp(it: SearchResponse.HelpBean, holder: ViewHolder<out ViewHolder<ViewHolder<*>>>) {
        val title: String = it.title
        holder.setText(R.id.tv_title, highlightKeyword(title))
        val content: String = it.content
        holder.setText(R.id.tv_content, highlightKeyword(content))

        holder.itemView.setOnClickListener { v ->
            listener.onItemClick(it, holder)
        }
    }

    /**
     * Fills a live-stream row. The same liveStatus value chooses three things separately: the
     * state tag, the duration label and the playing animation.
     */
    private fun bindLive(it: SearchResponse.LiveBean, holder: ViewHolder<out ViewHolder<ViewHolder<*>>>) {
        val title: String = it.title
        holder.setText(R.id.tv_title, highlightKeyword(title))

        val speakerName: String = it.speakerName
        holder.setText(R.id.tv_user_name, highlightKeyword(speakerName))
        holder.setVisibility(
            R.id.iv_auth, if (it.authUser) View.VISIBLE else View.GONE
        )
        holder.setText(R.id.tv_date, DateUtil.formatRelativeTime(it.getDataStr()))

        val coverView =
            holder.findViewById<YLCircleImageView>(R.id.iv_live_cover)
        val avatarView =
            holder.findViewById<ImageView>(R.id.iv_avatar)
        // Crops the cover to a circle before the image is loaded into it. The avatar uses
        // placeholder_avatar when no image is available.
        coverView.setCircle(true)
        GlideUtil.loadUrlWithPlaceholderDrawable(
            coverView.context, it.coverImg,
            R.drawable.placeholder_disscuss_white, coverView
        )
        GlideUtil.loadUrlOrResource(
            avatarView.context,
            it.speakerAvatar,
            avatarView,
            R.drawable.placeholder_avatar
        )

        val stateLayout: LinearLayout =
            holder.findViewById<LinearLayout>(R.id.ll_live_state)
        val stateView: TextView =
            holder.findViewById<TextView>(R.id.tv_state)

        // Makes the tag visible first; only the else branch hides it again. Every branch sets the
        // tag explicitly, so a holder bound earlier with another status keeps no stale label or
        // background.
        stateLayout.setVisibility(View.VISIBLE)
        // Status 1 shows preview, 5 playback, 2 and 3 playing, and 4 finished. Statuses 4 and 5
        // share the playback background but use different labels. Any other value, such as 0,
        // hides the tag.
        when (it.liveStatus) {
            1 -> {
                holder.setVisibility(R.id.ll_live_state, View.VISIBLE)
                stateView.setText(
                    ResUtils.getAppString(R.string.live_preview)
                )
                stateLayout.setBackgroundResource(
                    R.drawable.bg_announce_tag
                )
            }
            5 -> {
                holder.setVisibility(R.id.ll_live_state, View.VISIBLE)
                stateView.setText(
                    ResUtils.getAppString(R.string.playback)
                )
                stateLayout.setBackgroundResource(
                    R.drawable.bg_feed_play_back
                )
            }
            2, 3 -> {
                holder.setVisibility(R.id.ll_live_state, View.VISIBLE)
                stateView.setText(
                    ResUtils.getAppString(R.string.playing)
                )
                stateLayout.setBackgroundResource(
                    R.drawable.bg_playing_tag
                )
            }
            4 -> {
                holder.setVisibility(R.id.ll_live_state, View.VISIBLE)
                stateView.setText(
                    ResUtils.getAppString(R.string.live_finish)
                )
                stateLayout.setBackgroundResource(
                    R.drawable.bg_feed_play_back
                )
            }
            else -> stateLayout.setVisibility(View.GONE)
        }

        val duration: TextView =
            holder.findViewById<TextView>(R.id.tv_live_duration)
        // Only playback rows (status 5) show a duration.
        when (it.liveStatus) {
            5 -> {
                duration.setVisibility(View.VISIBLE)
                duration.setText(it.getDurationText())
            }
            else -> duration.setVisibility(View.GONE)
        }

        val lottiePlay: LottieAnimationView =
            holder.findViewById<LottieAnimationView>(R.id.lottie_play)

        // The animation is cancelled as well as hidden, so a holder that showed a playing stream
        // does not keep animating after it is rebound to another status.
        when (it.liveStatus) {
            2, 3 -> {
                lottiePlay.setVisibility(View.VISIBLE)
                lottiePlay.playAnimation()
            }
            else -> {
                lottiePlay.setVisibility(View.GONE)
                lottiePlay.cancelAnimation()
            }

        }

        holder.itemView.setOnClickListener { v ->
            listener.onItemClick(it, holder)
        }
    }

    /**
     * Fills a fund row. The name and code are highlighted, and the heart icon reflects isOpt.
     */
    private fun bindOtcFund(it: SearchResponse.OtcFundBean, holder: ViewHolder<out ViewHolder<ViewHolder<*>>>) {
        val name: String = it.name
        holder.setText(R.id.tv_etf_name, highlightKeyword(name))

        val symbol: String = it.symbol
        holder.setText(R.id.tv_etf_code, highlightKeyword(symbol))

        holder.setImageResource(
            R.id.iv_like, if (it.isOpt) R.drawable.ic_search_like else R.drawable.ic_search_like_normal
        )

        val fundTypeTv: TextView = holder.findViewById<TextView>(R.id.tv_etf_type)
        // A null fund type name hides the type label. Any non-null value, even an empty one, keeps
        // the label visible.
        if (it.otcFundName == null) {
            fundTypeTv.visibility = View.GONE
        } else {
            fundTypeTv.visibility = View.VISIBLE
            fundTypeTv.text = it.otcFundName
        }

        holder.itemView.setOnClickListener { view -> listener.onItemClick(it, holder) }

        // Sends the current isOpt value, as it was at bind time, together with the bean. The
        // listener decides what the tap changes; the icon updates only when the row is bound
        // again.
        holder.setOnClickListener(
            R.id.iv_like
        ) { view -> listener.onLikeClick(it.isOpt, it) }
    }

    private fun bindStrategy(it: SearchResponse.StrategyBean, holder: ViewHolder<out ViewHolder<ViewHolder<*>>>) {
        val name: String = it.name
        holder.setText(R.id.tv_strategy_name, highlightKeyword(name))

        val desc: String = it.brief
        holder.setText(R.id.tv_strategy_desc, highlightKeyword(desc))

        holder.itemView.setOnClickListener { v -> listener.onItemClick(it, holder) }
    }

    /**
     * Returns a copy of s with every case-insensitive occurrence of the keyword coloured
     * colorAccent. Pattern.quote makes characters such as "." or "*" match literally. For example,
     * keyword "ab" in "Abcab" colours ranges 0–2 and 3–5. A null keyword returns s unstyled, and
     * an empty s returns an empty builder.
     */
    private fun highlightKeyword(s: String): SpannableStringBuilder {
        try {
            if (keyword == null) {
                return SpannableStringBuilder(s)
            }
            if (TextUtils.isEmpty(s)) {
                return SpannableStringBuilder("")
            }
            val spannable = SpannableStringBuilder(s)
            if (TextUtils.isEmpty(keyword)) {
                return spannable
            }
            val searchPattern = Pattern.compile(
                Pattern.quote(keyword), Pattern.CASE_INSENSITIVE
            )
            val searchMatcher = searchPattern.matcher(spannable)
            while (searchMatcher.find()) {
                val start = searchMatcher.start()
                val end = searchMatcher.end()
                // Each match gets its own span object, since a single span instance cannot be
                // attached to several ranges.
                spannable.setSpan(
                    ForegroundColorSpan(
                        ResUtils.getAppColor(
                            R.color.colorAccent
                        )
                    ),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return spannable
        } catch (e: Exception) {
            return SpannableStringBuilder("")
        }
    }

    /**
     * Post type 5 shows its content as the headline, with stock links made clickable, no
     * highlighting, at most three lines and the content line hidden. Other types show the
     * highlighted title and highlighted content.
     */
    private fun bindPost(it: SearchResponse.PostBean, holder: ViewHolder<out ViewHolder<ViewHolder<*>>>) {

        val tvTitle = holder.findViewById<TextView>(R.id.tv_title)
        if (it.postType == 5) {
            tvTitle.text = MarketTypeChecker.linkifyStockLinks(it.content)
            tvTitle.maxLines = 3
            holder.setVisibility(R.id.tv_content, View.GONE)

        } else {
            val title: String = it.title
            tvTitle.text = highlightKeyword(title)
            holder.setVisibility(R.id.tv_content, View.VISIBLE)
            val content: String = it.content
            holder.setText(R.id.tv_content, highlightKeyword(content))
        }
        holder.setText(R.id.tv_date, DateUtil.formatRelativeTime(it.getDataStr()))

        val creatorNick: String = it.creatorNick
        holder.setText(R.id.tv_user_name, highlightKeyword(creatorNick))
        val avatarView: ImageView =
            holder.findViewById<ImageView>(R.id.iv_avatar)
        GlideUtil.loadUrlOrResource(
            avatarView.context, it.creatorAvatar,
            avatarView, R.drawable.placeholder_avatar
        )

        holder.itemView.setOnClickListener { v -> listener.onItemClick(it, holder) }
    }

    /**
     * Section header row. The arrow icon's visibility comes from the title bean, and the tap sends
     * the header item to the listener like any other row.
     */
    private fun bindTitle(title: SearchItemTitle, holder: ViewHolder<out ViewHolder<ViewHolder<*>>>) {
        holder.setText(R.id.tv_title, title.title)
        holder.setVisibility(R.id.iv_next, title.visibility())
        holder.findViewById<View>(R.id.tv_title)
        holder.itemView.setOnClickListener { view ->
            listener.onItemClick(title, holder)
        }
    }


    /**
     * User rows highlight the nickname and load the avatar with placeholder_avatar as the
     * fallback.
     */
    private fun bindUser(it: SearchResponse.UserBean, holder: ViewHolder<out ViewHolder<ViewHolder<*>>>) {
        val nickname: String = it.nickname
        holder.setText(R.id.tv_user_name, highlightKeyword(nickname))
        val avatarView: ImageView =
            holder.findViewById<ImageView>(R.id.iv_avatar)
        GlideUtil.loadUrlOrResource(
            avatarView.context, it.avatar,
            avatarView, R.drawable.placeholder_avatar
        )
        holder.itemView.setOnClickListener { view -> listener.onItemClick(it, holder) }
    }

    /**
     * Builds the displayed code before highlighting, so the keyword can also match the market
     * suffix.
     */
    private fun bindSymbol(it: SearchResponse.SymbolBean, holder: ViewHolder<out ViewHolder<ViewHolder<*>>>) {
        val name: String = it.name
        holder.setText(R.id.tv_stock_name, highlightKeyword(name))

        // US stocks flagged isUSStockOpt show the bare symbol. Other symbols get a dot and the
        // upper-cased market, so "600000" with market "sh" shows as "600000.SH". Locale.ROOT keeps
        // upper-casing independent of the device language.
        val symbol: String = if (it.isUSStockOpt) it.symbol
        else String.format(
            "%s%s%s", it.symbol, ".",
            it.market.uppercase(Locale.ROOT)
        )
        holder.setText(R.id.tv_stock_code, highlightKeyword(symbol))
        holder.setImageResource(
            R.id.iv_like,
            if (it.isOpt) R.drawable.ic_search_like else R.drawable.ic_search_like_normal
        )
        holder.setOnClickListener(
            R.id.iv_like
        ) { view: View? -> listener.onLikeClick(it.isOpt, it) }
        holder.itemView.setOnClickListener { view: View? -> listener.onItemClick(it, holder) }
    }

    /**
     * Stores the keyword only. Rows already shown keep their old highlighting until they are bound
     * again.
     */
    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    /**
     * Callbacks for row taps and like-icon taps. isLike carries the item's favourite state as it
     * was when the row was bound, not a new value.
     */
    interface OnItemActionListener {
        fun onLikeClick(isLike: Boolean, item: ListItem)

        fun onItemClick(item: ListItem, holder: ViewHolder<*>)
    }
}
