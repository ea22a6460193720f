/*
 * Callback for a follow-price choice in a trade input. It clears the input view's add and subtract
 * click flags, switches the fragment's input state according to the chosen follow type, then
 * dismisses the current keyboard.
 */
package com.fentalor.stock.module.trade

import com.fentalor.stock.module.trade.views.EntrustController
import com.fentalor.stock.views.TradeInputViewV3
import com.fentalor.stock.views.keyboard.Keyboard
import app.trade.TradeDialogs

class FollowTypeSelectedAction(
    private val inputView: TradeInputViewV3,
    private val fragment: BaseTradeOrderFragment<*>,
) : (TradeDialogs.PriceTypeItem) -> Unit {

    override fun invoke(tlist: TradeDialogs.PriceTypeItem) {
        handleFollowType(tlist)
    }

    /**
     * Handle follow type selection.
     */
    fun handleFollowType(tlist: TradeDialogs.PriceTypeItem) {
        val type = tlist.type
        inputView.setClickedAdd(false)
        inputView.setClickedSub(false)
        // Each of the three follow types maps to its own fromType code. Any other type leaves the
        // input state unchanged, but the flags are still cleared and the keyboard still dismissed.
        if (type == TradeDialogs.FollowPriceType.FollowAsk1) {
            fragment.updateInputState(EntrustController.InputState.fromType("3"))
        } else if (type == TradeDialogs.FollowPriceType.FollowBid1) {
            fragment.updateInputState(EntrustController.InputState.fromType("1"))
        } else if (type == TradeDialogs.FollowPriceType.FollowMarket) {
            fragment.updateInputState(EntrustController.InputState.fromType("5"))
        }
        Keyboard.dismissCurrent()
    }
}
