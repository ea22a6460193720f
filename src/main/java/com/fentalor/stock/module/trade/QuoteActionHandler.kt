/*
 * Callback for quote-keyboard actions in a trade input view. The action is dispatched by reference
 * identity, and each branch either opens a web page, changes the input state or re-subscribes
 * quotes.
 */
package com.fentalor.stock.module.trade

import com.fentalor.stock.module.trade.views.EntrustController
import com.fentalor.stock.module.trade.views.KeyboardBmpQuoteView
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.views.TradeInputViewV3
import com.fentalor.stock.views.keyboard.Keyboard
import com.yx.basic.common.ServerUrls

/**
 * Quote action handler for TradeInputViewV3.
 * Handles quote click, last price, and refresh actions.
 */
class QuoteActionHandler(
    private val inputView: TradeInputViewV3,
    private val fragment: BaseTradeOrderFragment<*>,
) : (KeyboardBmpQuoteView.QuoteAction) -> Unit {

    override fun invoke(actions: KeyboardBmpQuoteView.QuoteAction) {
        handleQuoteAction(actions)
    }

    /**
     * Handle quote action clicks.
     */
    fun handleQuoteAction(actions: KeyboardBmpQuoteView.QuoteAction) {
        // Both click flags are cleared for every action, including an action that matches no
        // branch.
        inputView.setClickedAdd(false)
        inputView.setClickedSub(false)
        // === matches only the very same QuoteAction instances. Refresh re-subscribes quotes for
        // the fragment's stock with true and, unlike the other two branches, leaves the keyboard
        // open.
        if (actions === KeyboardBmpQuoteView.QuoteAction.Quotes) {
            // Navigate to quotes page
            CommonWebViewActivity.openWithTitle(
                fragment.requireContext(),
                "",
                ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index")
            )
            Keyboard.dismissCurrent()
        } else if (actions === KeyboardBmpQuoteView.QuoteAction.Last) {
            // Last uses the same fromType code as FollowMarket in FollowTypeSelectedAction.
            fragment.updateInputState(EntrustController.InputState.fromType("5"))
            Keyboard.dismissCurrent()
        } else if (actions === KeyboardBmpQuoteView.QuoteAction.Refresh) {
            // Refresh stock data
            fragment.activityCallback.subscribeQuote(fragment.stock, true)
        }
    }
}
