/*
 * Shows a dropdown popup with three sort-type buttons and three order buttons, and reports each
 * choice to one listener. The current choice is kept in sortType and sortOrder. Each tap changes
 * one of them, then notifyChange restyles the buttons and passes both values to the listener. Type
 * taps keep the popup open so an order can follow, while order taps close it. Showing the popup
 * dims its host window to 0.6 alpha, and the dismiss listener set in init brings it back to 1.
 */
package app.stock.dialog

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import app.util.UiUtil
import com.acer.king.sec.hk.R
import com.fentalor.stock.databinding.LayoutPopupOptSortBinding
import com.fentalor.stock.utils.ResUtils

class SortOptionPopup @JvmOverloads constructor(
    context: Context,
    defStyle: Int = 0,
    attrs: AttributeSet?=null,
    defStyleAttrs: Int=0
): PopupWindow(context, attrs, defStyleAttrs) {
    // 1, 2 and 11 select the first, second and third sort type
    private var sortType = 2
    private val binding: LayoutPopupOptSortBinding;
    // 0, 1 and 2 select the default, first and second order
    private var sortOrder = 0
    /**
     * Only one listener is kept, so a later setSortChangeListener call replaces the earlier one.
     * With no listener set, taps still restyle the buttons but report nothing.
     */
    private var listener:SortChangeListener? = null

    /**
     * Restyles the buttons but does not call the listener, so setting state from outside does not
     * send an event back. Values other than those noted on the fields match no branch and leave
     * the old highlight as it was.
     */
    fun setSortState(sortType: Int,sortOrder: Int){
        this.sortType = sortType
        this.sortOrder = sortOrder
        updateSelectionStyle()
    }



    fun setSortChangeListener(callback: SortChangeListener){
        this.listener = callback
    }

    /**
     * Dims the window before the base show, and the cast expects the content view's context to be
     * an Activity.
     */
    override fun showAsDropDown(anchor: View?) {
        UiUtil.setWindowAlpha(contentView.context as Activity,0.6f)
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        UiUtil.setWindowAlpha(contentView.context as Activity,0.6f)
        super.showAsDropDown(anchor, xoff, yoff)
    }

    /**
     * Restyles first, so the highlight already matches the values the listener receives.
     */
    private fun notifyChange(){
        updateSelectionStyle()
        listener?.onSortChanged(sortType,sortOrder)
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sz,null)
        binding = LayoutPopupOptSortBinding.bind(view)
        contentView = view
        // Brings back full alpha on every dismissal, whether from an order tap, an outside touch
        // or a dismiss call, undoing the 0.6 set by either showAsDropDown overload.
        this.setOnDismissListener{
            UiUtil.setWindowAlpha(context as Activity,1f)
        }
        // Being focusable and outside-touchable lets a touch outside the popup or the back key
        // close it, which also runs the alpha reset.
        isFocusable = true
        isOutsideTouchable = true
        // Paints the starting values, type 2 and order 0, before any setSortState call.
        updateSelectionStyle()
        // Type taps do not dismiss, so the user can still pick an order.
        binding.firstType.setOnClickListener {
            sortType = 1
            notifyChange()
        }
        binding.secondType.setOnClickListener {
            sortType = 2
            notifyChange()
        }

        binding.thirdType.setOnClickListener {
            sortType = 11
            notifyChange()

        }
        // Order taps report the current type with the new order, then close the popup. For
        // example, a tap on thirdType and then orderOne gives the listener (11, 0), then (11, 1).
        binding.orderDefault.setOnClickListener {
            sortOrder = 0
            notifyChange()
            dismiss()
        }

        binding.orderOne.setOnClickListener {
            sortOrder = 1
            notifyChange()
            dismiss()
        }

        binding.orderTwo.setOnClickListener {
            sortOrder = 2
            notifyChange()
            dismiss()
        }
    }

    private fun updateSelectionStyle(){
        // One type button gets background kw and text o8, and the other two get ko and vz.
        when(sortType){
            1 -> {
                binding.firstType.setBackgroundResource(R.color.kw)
                binding.secondType.setBackgroundResource(R.color.ko)
                binding.thirdType.setBackgroundResource(R.color.ko)
                binding.firstType.setTextColor(ResUtils.getAppColor(R.color.o8))
                binding.secondType.setTextColor(ResUtils.getAppColor(R.color.vz))
                binding.thirdType.setTextColor(ResUtils.getAppColor(R.color.vz))
            }
            2 -> {
                binding.firstType.setBackgroundResource(R.color.ko)
                binding.secondType.setBackgroundResource(R.color.kw)
                binding.thirdType.setBackgroundResource(R.color.ko)
                binding.firstType.setTextColor(ResUtils.getAppColor(R.color.vz))
                binding.secondType.setTextColor(ResUtils.getAppColor(R.color.o8))
                binding.thirdType.setTextColor(ResUtils.getAppColor(R.color.vz))
            }

            11 -> {
                binding.firstType.setBackgroundResource(R.color.ko)
                binding.secondType.setBackgroundResource(R.color.ko)
                binding.thirdType.setBackgroundResource(R.color.kw)
                binding.firstType.setTextColor(ResUtils.getAppColor(R.color.vz))
                binding.secondType.setTextColor(ResUtils.getAppColor(R.color.vz))
                binding.thirdType.setTextColor(ResUtils.getAppColor(R.color.o8))
            }
        }

        // The indicator that matches sortOrder gets drawable gk, and the other two get gh.
        when(sortOrder){
            0 -> {
                binding.defaultIndicator.setBackgroundResource(R.drawable.gk)
                binding.orderOneIndicator.setBackgroundResource(R.drawable.gh)
                binding.orderTwoIndicator.setBackgroundResource(R.drawable.gh)
            }

            1 -> {
                binding.defaultIndicator.setBackgroundResource(R.drawable.gh)
                binding.orderOneIndicator.setBackgroundResource(R.drawable.gk)
                binding.orderTwoIndicator.setBackgroundResource(R.drawable.gh)
            }

            2 -> {
                binding.defaultIndicator.setBackgroundResource(R.drawable.gh)
                binding.orderOneIndicator.setBackgroundResource(R.drawable.gh)
                binding.orderTwoIndicator.setBackgroundResource(R.drawable.gk)
            }
        }
    }

    interface SortChangeListener{
        fun onSortChanged(type: Int,order:Int)
    }



}
