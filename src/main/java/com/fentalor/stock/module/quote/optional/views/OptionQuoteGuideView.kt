/*
 * Shows a dismissible login guide inside a marquee that fills the view. showGuides does this only
 * for logged-out users whose stored flag for guide type 9 is still unset or true. Closing an item
 * writes false under a key built from the user id and the guide type, and hides the whole view.
 * init adds the marquee and sets up its item factory, so marqueeFactory is ready before any
 * showGuides call.
 */
package com.fentalor.stock.module.quote.optional.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.PrefsHolder
import io.reactivex.rxjava3.disposables.Disposable
import com.gongwen.marqueen.MarqueeFactory
import com.gongwen.marqueen.MarqueeView
import com.fentalor.stock.R
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.MarqueeTextView
import com.yx.basic.common.SingleManager

class OptionQuoteGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var permissionDisposable: Disposable? = null

    private var guideType = 0
    /**
     * The marquee is created on first access, which happens in init when it is added as a child.
     */
    private val marqueeLazy = lazy { MarqueeView<View, MarqueeModel>(context) }

    val marquee: MarqueeView<View, MarqueeModel> by marqueeLazy

    private var market =  "hk"

    private lateinit var marqueeFactory: MarqueeFactory<View, OptionQuoteGuideView.MarqueeModel>

    init {
        val marqueeLp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(marquee, marqueeLp)
        setupMarquee()
    }

    /**
     * A logged-out user gets 0 in place of the uid. For example, type 9 gives
     * ENABLE_TYPE_ID_KEY_0_9, so all logged-out users on the device share one flag.
     */
    private fun buildGuideKey(type: Int): String {
        return if (SingleManager.getUserInfo().isLogin) {
            String.format("ENABLE_TYPE_ID_KEY_%s_%s", SingleManager.getUserInfo().xUid, type)
        } else {
            String.format("ENABLE_TYPE_ID_KEY_%s_%s", 0, type)
        }
    }

    /**
     * A missing key reads as true, so a guide shows until it is closed once. The action runs only
     * when the flag is true, and the flag is returned either way.
     */
    private fun showGuideOnce(type: Int, action: (() -> Unit)?): Boolean {
        val key = buildGuideKey(type)
        val show = PrefsHolder.getInstance().getBoolean(key, true)
        if (show) {
            action?.invoke()
        }
        return show
    }

    private val guideModels = ArrayList<MarqueeModel>()

    private fun setupMarquee() {
        marquee.flipInterval = 0
        marqueeFactory = object : MarqueeFactory<View, MarqueeModel>(context) {
            override fun generateMarqueeItemView(item: MarqueeModel?): View {
                val root =
                    LayoutInflater.from(this@OptionQuoteGuideView.context).inflate(R.layout.layout_opt_account_guide, this@OptionQuoteGuideView, false) as ConstraintLayout
                val tvDesc = root.findViewById<MarqueeTextView>(R.id.tv_desc)
                val tvBtn = root.findViewById<TextView>(R.id.btn_guide)
                val ivClose = root.findViewById<View>(R.id.iv_close)
                // Closing stores the flag so this guide is not shown again
                ivClose.setOnClickListener {
                    // guideType is read when the close button is tapped, not when the item was
                    // built.
                    val key = buildGuideKey(guideType)
                    PrefsHolder.getInstance().putBoolean(key, false)
                    this@OptionQuoteGuideView.visibility = View.GONE
                }
                // A null item keeps the layout's own texts and leaves the button without a
                // listener.
                if (item != null) {
                    tvDesc.text = item.dealGuideContent
                    tvDesc.setTextColor(ResUtils.getAppColor(R.color.textColorDefault))
                    tvBtn.text = item.dealGuideBtnDesc
                    tvBtn.setOnClickListener {
                        onLoginGuideClicked(this@OptionQuoteGuideView, it)
                    }
                }
                return root
            }
        }
        marquee.setMarqueeFactory(marqueeFactory)
        // An item tap is forwarded as a click on this view, so a listener set on the whole guide
        // receives it.
        marquee.setOnItemClickListener { view: View, item: MarqueeModel?, position: Int ->
            onMarqueeItemClick(this, view, item, position)
        }
    }

    companion object {
        private fun onLoginGuideClicked(view: OptionQuoteGuideView,it: View?) {
            // The guide button does nothing for a user who is already logged in.
            if (!SingleManager.getUserInfo().isLogin) {
                LoginActivity.start(view.context)
            }
        }

        private fun onMarqueeItemClick(view: OptionQuoteGuideView,
            marqueeView: View?,
            s: MarqueeModel?,
            position: Int
        ) {
            view.performClick()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (permissionDisposable != null && !permissionDisposable!!.isDisposed) {
            permissionDisposable!!.dispose()
        }
    }

    data class MarqueeModel(
        val dealGuideContent: String,
        val dealGuideBtnDesc: String,
        val action: String = "",
        val redirectMethod: Int = 0,
    )

    /**
     * Logged-in users change nothing here. If the flag is already false, the list stays empty and
     * the method returns before the factory's data is replaced. One model stops flipping; more
     * than one starts it.
     */
    fun showGuides(type: Int) {
        if (!SingleManager.getUserInfo().isLogin) {
            guideModels.clear()
            guideType = 9
            showGuideOnce(9, {
                guideModels.add(
                    MarqueeModel(
                        ResUtils.getString(R.string.tip_quote_permission_login),
                        ResUtils.getString(R.string.mine_login_or_register),
                    )
                )
                visibility = View.VISIBLE
            })
            if (guideModels.isEmpty()) return
            marqueeFactory.setData(guideModels)
            if (guideModels.size > 1) {
                marquee.startFlipping()
            } else {
                marquee.stopFlipping()
            }
        }
    }

    /**
     * Removes the marquee's item views, ends any running animation and stops flipping. The marquee
     * itself stays attached to this view.
     */
    fun clearMarquee() {
        marquee.removeAllViews()
        marquee.clearAnimation()
        marquee.stopFlipping()
    }
}
