/*
 * Creates a new stock alert or edits an existing one, for a single stock passed in the launch
 * intent. The companion launchers pack the stock, an optional warning id and status, the condition
 * type, a preset value, the notify mode and a condition filter into the intent. The lazy fields
 * and initBaseData read them back, and initBaseView wires up the condition picker, the notify
 * selector and the input watcher. While the screen is resumed, a realtime quote stream fills the
 * header, and onPause disposes it. The mutable conditionType drives the labels, the input limits
 * and which request fields get sent; saving posts a modify request when a warning id exists and an
 * add request otherwise.
 */
package com.fentalor.stock.module.quote.stockquote

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityWarningSetBinding
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.DecimalTextWatcher
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.stock.remind.request.AddStockRemindRequestBody
import com.yx.basic.model.http.api.stock.remind.request.ModifyStockRemindRequestBody
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.stream.RealtimeStream
import condition.WarningCondition
import app.util.NetworkUtils
import observer.ResponseObserver
import quote.QuoteDataUtils
import app.setting.GlobalSettingManager
import app.optional.TextWidthUtils
import app.dialog.DialogUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 到价交易提醒
 * 条件交易提醒
 */
class WarningSetActivity : BaseBindActivity<ActivityWarningSetBinding>() {


    /**
     * The two public keys can be referenced from outside this class; the other keys are private
     * and read only by this activity's lazy fields and initBaseData.
     */
    companion object {
        private const val KEY_WARNING_STATUS = "key_waring_status"
        private const val KEY_WARNING_ID = "key_warning_id"
        const val KEY_CONDITION_FILTER = "key_condition_filter"
        const val KEY_CONDITION_TYPE = "key_condition_type"
        private const val KEY_CONDITION_VALUE = "key_condition_value"
        private const val KEY_CONDITION_NOTIFY = "key_condition_notify"
        private const val KEY_CONDITION_MODE = "key_condition_mode"


        /**
         * Forwards with no preset value and notify type 1. It has no warning id, so the screen
         * opens in add mode.
         */
        fun startForResult(
            context: Context,
            stock: Stock,
            conditionType: Int?,
            vararg filter: Int,
        ) {
            startWithType(context, stock, conditionType, null, 1, *filter)
        }

        /**
         * Central launcher that every companion entry point ends in. The warning id and status are
         * only non-null when an existing alert is being edited.
         */
        @JvmStatic
        fun startWithParams(
            context: Context,
            stock: Stock,
            warningId: String?,
            warningStatus: Int?,
            conditionType: Int?,
            conditionValue: String?,
            conditionNotify: Int?,
            vararg filter: Int,
        ) {
            val intent = Intent(context, WarningSetActivity::class.java)
            intent.putExtra(StockWarningActivity.KEY_STOCK, stock)
            intent.putExtra(KEY_WARNING_ID, warningId)
            intent.putExtra(KEY_WARNING_STATUS, warningStatus)
            intent.putExtra(KEY_CONDITION_TYPE, conditionType)
            intent.putExtra(KEY_CONDITION_VALUE, conditionValue)
            intent.putExtra(KEY_CONDITION_NOTIFY, conditionNotify)
            // Drops the chosen conditionType from the filter, so the current type never appears in
            // the passed filter. For example, conditionType 3 with filter [2, 3, 5] stores [2, 5].
            // A null conditionType keeps the whole filter.
            ArrayList<Int>().let {
                filter.forEach { type ->
                    if (null == conditionType || type != conditionType) {
                        it.add(type)
                    }
                }
                intent.putExtra(KEY_CONDITION_FILTER, it.toIntArray())
            }
            context.startActivity(intent)
        }

        /**
         * Passes null for the warning id and status, so saving creates a new alert and the status
         * falls back to the default of 1.
         */
        fun startWithType(
            context: Context,
            stock: Stock,
            conditionType: Int?,
            conditionValue: String?,
            conditionNotify: Int?,
            vararg filter: Int,
        ) {
            startWithParams(context, stock, null, null, conditionType, conditionValue, conditionNotify, *filter)
        }
    }

    /**
     * May be null when the extra is missing. initBaseView finishes the screen in that case before
     * anything else reads it.
     */
    private val stock by lazy {
        intent.getParcelableExtra<Stock>(StockWarningActivity.KEY_STOCK)
    }

    //默认设置
    private var conditionType: Int = 1


    /**
     * Null when the launcher was not given the extra. It is forwarded to the type picker as-is in
     * add mode.
     */
    private val conditionFilter by lazy {
        intent.getIntArrayExtra(KEY_CONDITION_FILTER)
    }

    /**
     * A non-null value means edit mode. It switches the title, changes which filter the type
     * picker gets, and makes saveWarning send a modify request instead of an add request.
     */
    private val warningId by lazy {
        intent.getStringExtra(KEY_WARNING_ID)
    }

    /**
     * Preset input value. It is written into the field at the end of initBaseView, after the
     * watcher is attached, so it goes through the same input limits as typed text.
     */
    private val conditionValue by lazy {
        intent.getStringExtra(KEY_CONDITION_VALUE)
    }

    /**
     * Sent unchanged as the status of both the modify and the add request. It defaults to 1 when
     * the extra is absent.
     */
    private val warningStatus by lazy { intent.getIntExtra(KEY_WARNING_STATUS, 1) }


    /**
     * net logic
     */
    private var subscription: Disposable? = null
    private val httpLoader by lazy { NewsHttpLoader() }

    /**
     * Holds quote_data.now from the latest stream update that carried quote data.
     */
    private var lastPrice: Double = 0.0

    /**
     * Takes one of the values 1, 2 or 3, matching the three notify rows. It changes only through
     * selectNotifyType.
     */
    private var notifyType: Int = 1

    /**
     * Assigned in initBaseView before the first refreshConditionUi call. refreshConditionUi reads
     * it, so calling that method earlier would throw.
     */
    private lateinit var mTextWatcherWrap: ConditionTextWatcher


    /**
     * The save action only blocks with a toast when the input row is visible and empty. Types that
     * hide the input save straight away.
     */
    override fun initBaseData() {
        super.initBaseData()
        conditionType = intent.getIntExtra(KEY_CONDITION_TYPE, 1)
        notifyType = intent.getIntExtra(KEY_CONDITION_NOTIFY, 1)
        mViewBinding.titleBar.rightView.setText(R.string.save)
        mViewBinding.titleBar.setRightViewOnClickListener {
            if (mViewBinding.layoutInput.visibility == View.VISIBLE
                && TextUtils.isEmpty(mViewBinding.editInput.text)
            ) {
                DialogUtils.showToastRes(R.string.please_input_warning_value)
            } else {
                saveWarning()
            }
        }
    }

    override fun initBaseView() {
        super.initBaseView()
        // Without a stock there is nothing to quote or save, so the screen closes before any view
        // is wired.
        if (getStockInfo() == null) {
            finish()
            return
        }

        if (warningId != null) {
            mViewBinding.titleBar.setTitle(ResUtils.getAppString(R.string.edit_warning))
        }

        // The watcher starts with the limits of the initial conditionType. refreshConditionUi
        // updates them whenever the type changes.
        mTextWatcherWrap = let {
            val numberRange = WarningCondition.getMaxValue(conditionType)
            val decimalDigits = WarningCondition.getDecimalDigits(conditionType)
            ConditionTextWatcher(
                numberRange, decimalDigits, mViewBinding.editInput,
                mViewBinding.tvUnit
            )
        }

        // Opens the type picker, passing the current type, the stock, a filter and mode 1. The
        // filter depends on whether the current type shows the input row.
        mViewBinding.tvConditionType.let {
            ViewUtils.setOnSingleClickListener(it) {
                hideSoftKeyboard()

                //选择类型
                val intent = Intent(this, WaringTypeActivity::class.java)
                intent.putExtra(KEY_CONDITION_TYPE, conditionType)
                intent.putExtra(StockWarningActivity.KEY_STOCK, getStockInfo())

                if (mViewBinding.layoutInput.visibility == View.VISIBLE) {
                    //选择时价
                    val priceTypeFilter = if (warningId == null) {
                        //添加提醒，控制不可使用条件
                        conditionFilter
                    } else {
                        // In edit mode a price-type alert gets this fixed filter instead of the
                        // one from the intent.
                        intArrayOf(15, 16, 17, 11, 12, 13, 14, 18)
                    }
                    intent.putExtra(KEY_CONDITION_FILTER, priceTypeFilter)
                } else {
                    //选择价格表单
                    intent.putExtra(KEY_CONDITION_FILTER, let {
                        // In edit mode the incoming filter is appended to these defaults. For
                        // example, filter [7] gives [0..6, 50..56, 7], and a null filter gives the
                        // defaults alone. In add mode only the incoming filter is passed.
                        val defaultFilter =
                            intArrayOf(0, 1, 2, 3, 4, 5, 6, 50, 51, 52, 53, 54, 55, 56)
                        val formTypeFilter = conditionFilter?.let { filter ->
                            defaultFilter + filter
                        } ?: defaultFilter
                        if (warningId == null) {
                            //添加提醒，控制不可用条件
                            conditionFilter
                        } else {
                            formTypeFilter
                        }
                    })
                }
                intent.putExtra(KEY_CONDITION_MODE, 1)
                // On a confirmed pick the input is cleared first, because the old value may not
                // fit the new type's range or decimals. The UI is then rebuilt for the new type.
                startActivityForResult(intent) { _, _, resultCode, data ->
                    if (resultCode == RESULT_OK) {
                        conditionType = data.getIntExtra(KEY_CONDITION_TYPE, 1)
                        mViewBinding.editInput.setText("")
                        refreshConditionUi()
                    }
                }
            }
        }

        // Applies the initial type to the labels, the watcher limits and the input visibility.
        refreshConditionUi()

        mViewBinding.layoutInput.setOnClickListener {
            mViewBinding.editInput.requestFocus()
            mViewBinding.editInput.setSelection(mViewBinding.editInput.length())
            //弹出软件盘
            showInputMethod()

        }

        // Restores the notify mode read from the intent, defaulting to 1.
        selectNotifyType(notifyType)

        mViewBinding.layoutNotifyTypeOne.setOnClickListener {
            selectNotifyType(1)
        }

        mViewBinding.layoutNotifyTypeTwo.setOnClickListener {
            selectNotifyType(2)
        }

        mViewBinding.layoutNotifyTypeThree.setOnClickListener {
            selectNotifyType(3)
        }

        // Attached before the preset value is set below, so the preset passes through the same
        // handling as typed text.
        mViewBinding.editInput.addTextChangedListener(mTextWatcherWrap)

        // Pull-to-refresh restarts the quote stream. Each stream update, or an error, ends the
        // refresh animation.
        mViewBinding.refreshLayout.setOnRefreshListener {
            loadQuote()
        }

        conditionValue?.let {
            mViewBinding.editInput.setText(it)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        hideSoftKeyboard()
    }

    /**
     * Paired with onResume, this keeps the quote stream running only while the screen is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        disposeSubscription()
    }

    override fun onResume() {
        super.onResume()
        loadQuote()
    }

    override fun isHideKeyboardOnOutEdit(): Boolean {
        return true
    }

    /**
     * click event
     * */

    private fun selectNotifyType(type: Int) {
        // Updates the field and shows the check mark on exactly one row. Values other than 1 to 3
        // change nothing.
        when (type) {
            1 -> {
                notifyType = 1
                mViewBinding.ivNotifyTypeOne.setImageResource(R.drawable.ic_remind_selected)
                mViewBinding.ivNotifyTypeTwo.setImageDrawable(null)
                mViewBinding.ivNotifyTypeThree.setImageDrawable(null)
            }

            2 -> {
                notifyType = 2
                mViewBinding.ivNotifyTypeTwo.setImageResource(R.drawable.ic_remind_selected)
                mViewBinding.ivNotifyTypeOne.setImageDrawable(null)
                mViewBinding.ivNotifyTypeThree.setImageDrawable(null)
            }


            3 -> {
                notifyType = 3
                mViewBinding.ivNotifyTypeThree.setImageResource(R.drawable.ic_remind_selected)
                mViewBinding.ivNotifyTypeOne.setImageDrawable(null)
                mViewBinding.ivNotifyTypeTwo.setImageDrawable(null)
            }
        }
    }


    /**
     * Clears the reference only after disposing a live subscription. loadQuote calls this first so
     * that two streams never feed the views at once.
     */
    private fun disposeSubscription() {
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
            subscription = null
        }
    }

    /**
     * Reapplies everything that depends on conditionType and trims any existing input to the new
     * limits. A value above the new maximum is cleared. Extra decimals are cut: with "12.3456" and
     * 2 digits, the dot is at 2, 7 - 2 - 1 = 4 > 2, so characters 5 to 7 are deleted, leaving
     * "12.34".
     */
    private fun refreshConditionUi() {
        mViewBinding.tvConditionType.let {
            it.text = WarningCondition.getName(conditionType)
            it.setCompoundDrawablesWithIntrinsicBounds(
                WarningCondition.getIcon(conditionType), null,
                ResUtils.getAppDrawable(R.drawable.arrow), null
            )
        }
        mViewBinding.tvUnit.text = WarningCondition.getUnit(conditionType)
        mViewBinding.editInput.hint = WarningCondition.getHint(conditionType)
        mTextWatcherWrap.setMaxValue(WarningCondition.getMaxValue(conditionType))
        mTextWatcherWrap.setDecimalDigits(WarningCondition.getDecimalDigits(conditionType))
        if (mViewBinding.editInput.isFocused) {
            showInputMethod()

        }

        if (!TextUtils.isEmpty(mViewBinding.editInput.text)) {
            val text: Double = mViewBinding.editInput.text.toString().toDouble()
            if (text > mTextWatcherWrap.getMaxValue()) {
                mViewBinding.editInput.setText("")
            }

            val editable = mViewBinding.editInput.text
            val indexOfDot = editable.indexOf(".")
            // Text that starts with a dot gives index 0 and is left as it is.
            if (indexOfDot > 0) {
                if (mViewBinding.editInput.text.length - indexOfDot - 1 > mTextWatcherWrap.getDecimalDigits()) {
                    mViewBinding.editInput.text.delete(indexOfDot + mTextWatcherWrap.getDecimalDigits() + 1, mViewBinding.editInput.text.length)
                }
            }
        }
        // Input visibility comes from the type. When the input is shown, the save text starts in
        // the dimmed color, and ConditionTextWatcher switches it as text is entered or removed.
        val visibility = WarningCondition.getInputVisibility(conditionType)
        mViewBinding.layoutValueTitle.visibility = visibility
        mViewBinding.layoutInput.visibility = visibility
        mViewBinding.titleBar.rightView.setTextColor(
            ResUtils.getAppColor(
                if (visibility == View.VISIBLE)
                    R.color.dark_fourth_text_color
                else R.color.textColorPrimary
            )
        )
    }


    /**
     * Used when the input row is tapped and when the type changes while the field has focus.
     */
    private fun showInputMethod(){
        mViewBinding.editInput.let {
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(it, InputMethodManager.SHOW_FORCED)
            inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY
            )
        }
    }

    /**
     * Chooses the stream by quote permission for the stock's market. A permission of 2 or more
     * uses a realtime stream (level 3 for HK stocks, otherwise 2) at the resend frequency. A
     * permission of 0 uses the delayed frequency, and 1 uses interval 0. Both 0 and 1 have
     * subscription disabled and show a permission tip.
     */
    private fun loadQuote() {
        // A stock without an id cannot be quoted, so no stream is started and any existing one
        // keeps running.
        if (TextUtils.isEmpty(getStockInfo()?.id)) {
            return
        }
        disposeSubscription()
        //行情权限
        val availableRight = SingleManager.getUserInfo()
            .getQuotePermission(getStockInfo()?.market)

        if (availableRight >= 2) {
            val realtimeStream = QuoteManager.buildRealtimeStream(
                getStockInfo(),
                1,
                if (getStockInfo()?.isHKStock == true) 3 else 2
            )
            watchStream(
                realtimeStream,
                GlobalSettingManager.getInstance().getQuotesResendFreq()
            )
        } else {
            mViewBinding.tvPermissionTips.visibility = View.VISIBLE
            val realtimeStream = QuoteManager.buildRealtimeStream(
                getStockInfo(),
                1,
                availableRight
            )
            // Any other value below 2 shows the tip view but starts no stream.
            if (availableRight == 0) {
                realtimeStream.setSubscribeEnable(false)
                mViewBinding.tvPermissionTips.setText(R.string.tip_quote_permission_delay)
                watchStream(
                    realtimeStream,
                    /*延时*/GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq()
                )
            } else if (availableRight == 1) {
                realtimeStream.setSubscribeEnable(false)
                mViewBinding.tvPermissionTips.setText(R.string.stock_bmp_tips)
                watchStream(realtimeStream,/*最新*/0)
            }
        }
    }


    /**
     * The filter runs before observeOn. It logs failed updates, ends the refresh, and shows a
     * network toast when offline, then drops them, so onNext only receives successful updates.
     */
    private fun watchStream(realTimeStream: RealtimeStream, refreshInterval: Int) {
        QuoteModelHelper.getQuoteManager().beginWatchStream(realTimeStream, refreshInterval.toLong())
            .filter {
                val realtimeStream: RealtimeStream = it
                if (realtimeStream.error != null) {
                    Logger2.e(
                        TAG,
                        "receive RealtimeStream error:" + realtimeStream.error
                    )
                    mViewBinding.refreshLayout.finishRefresh()
                    if (!NetworkUtils.isNetworkAvailable(this@WarningSetActivity)) {
                        DialogUtils.showSimpleToast(getString(R.string.network_error))
                    }
                }
                realtimeStream.isSuccessed
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<RealtimeStream>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mViewBinding.refreshLayout.finishRefresh()
                }

                // Stores the disposable so disposeSubscription can cancel this stream on pause or
                // reload.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    subscription = d
                }

                // The header is only updated when quote data is present. The refresh animation is
                // finished on every update either way.
                override fun onNext(realTimeStream: RealtimeStream) {
                    super.onNext(realTimeStream)
                    if (realTimeStream.singleInfo != null && realTimeStream.singleInfo.quote_data != null) {
                        val singleInfo: QuoteInfo = realTimeStream.singleInfo
                        if (!TextUtils.isEmpty(singleInfo.stock.name)) {
                            // The name is shortened to 16 units with an ellipsis. An empty name
                            // leaves the previous text in place.
                            mViewBinding.tvStockName.text = TextWidthUtils.truncateWithEllipsis(
                                singleInfo.stock.name, 16, true
                            )
                        }
                        lastPrice = singleInfo.quote_data.now
                        mViewBinding.tvPrice.text = QuoteDataUtils.getPriceText(singleInfo)
                        mViewBinding.tvPrice.setTextColor(QuoteDataUtils.getChangeColor(singleInfo))
                        mViewBinding.tvChange.text = QuoteDataUtils.getChangeText(singleInfo)
                        mViewBinding.tvChange.setTextColor(QuoteDataUtils.getChangeColor(singleInfo))
                        mViewBinding.tvRate.text = QuoteDataUtils.getRateText(singleInfo)
                        mViewBinding.tvRate.setTextColor(QuoteDataUtils.getRateColor(singleInfo))
                    }
                    mViewBinding.refreshLayout.finishRefresh()
                }
            })
    }


    /**
     * save event
     */

    private fun saveWarning() {
        // Edit and add follow the same shape. If the input row is visible, the typed value is sent
        // as a price alert; otherwise only the type is sent as a form alert.
        warningId?.let {
            val request = ModifyStockRemindRequestBody()
            request.stockCode = getStockInfo()?.code
            request.stockMarket = getStockInfo()?.market
            //warning id
            request.id = it
            request.notifyType = notifyType
            request.status = warningStatus

            if (mViewBinding.layoutInput.visibility == View.VISIBLE) {
                //价格提醒
                request.conditionShowType = conditionType
                val text = mViewBinding.editInput.text
                val value = text.toString().toDouble()
                // The stored value is the typed number times the type's scale. For example, a
                // scale of 100 turns 1.5 into 150.0.
                request.conditionValue =
                    value * WarningCondition.getValueScale(conditionType)
                httpLoader.stockPriceWarning(request).subscribe(saveObserver())

            } else {
                //表单提醒
                request.formShowType = conditionType
                httpLoader.stockFormWarning(request).subscribe(saveObserver())
            }

        } ?: let {
            //新建
            val addRequest = AddStockRemindRequestBody()
            addRequest.stockCode = getStockInfo()?.code
            addRequest.stockMarket = getStockInfo()?.market
            addRequest.notifyType = notifyType
            addRequest.status = warningStatus

            if (mViewBinding.layoutInput.visibility == View.VISIBLE) {
                //价格提醒
                addRequest.conditionShowType = conditionType
                addRequest.conditionValue =
                    mViewBinding.editInput.text.toString().toDouble() * WarningCondition.getValueScale(conditionType)
                httpLoader.stockPriceWarning(addRequest).subscribe(saveObserver())
            } else {
                //表单提醒
                addRequest.formShowType = conditionType
                httpLoader.stockFormWarning(addRequest).subscribe(saveObserver())
            }

        }
    }

    /**
     * On success it hides the keyboard, shows a toast and closes the screen. Otherwise it shows
     * the server message and stays open, so the user can correct the input and save again.
     */
    private fun saveObserver(): ResponseObserver<BaseResponse<Any>> {
        return object : ResponseObserver<BaseResponse<Any>>() {
            override fun onNext(t: BaseResponse<Any>) {
                super.onNext(t)
                if (t.isSuccess) {
                    hideKeyboard()
                    DialogUtils.showSimpleToastRes(R.string.warning_save_success)
                    finish()
                } else {
                    DialogUtils.showSimpleToast(t.msg)
                }
            }
        }
    }

    private fun hideKeyboard() {
        //软件盘
        hideSoftKeyboard()
    }

    /**
     * Uses the input field's window token, so it hides the keyboard no matter which view currently
     * holds focus.
     */
    private fun hideSoftKeyboard() {
        val imm =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(mViewBinding.editInput.windowToken, 0)
    }

    /**
     * Input is limited to 0..numberRange with decimalDigits decimals. Both are updated through
     * setMaxValue and setDecimalDigits when the type changes.
     */
    private inner class ConditionTextWatcher(
        numberRange: Long, decimalDigits: Int, private val inputField: EditText,
        private val unitView: TextView,
    ) : DecimalTextWatcher(0, numberRange, decimalDigits, inputField) {

        /**
         * As an inner class it reads the activity's current conditionType and bindings. An empty
         * field hides the unit with INVISIBLE, keeping its space, and shows the type's hint. The
         * save color only follows the text while the input row is visible.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            unitView.visibility = if (TextUtils.isEmpty(s)) View.INVISIBLE else View.VISIBLE
            if (mViewBinding.layoutInput.visibility == View.VISIBLE) {
                mViewBinding.titleBar.rightView.setTextColor(
                    ResUtils.getAppColor(
                        if (TextUtils.isEmpty(s))
                            R.color.dark_fourth_text_color else R.color.textColorPrimary
                    )
                )
            }
            if (s.isNullOrEmpty()) {
                inputField.hint = WarningCondition.getHint(conditionType)
            } else {
                inputField.hint = ""
            }
        }
    }

    /**
     * Every stock read in the activity goes through this accessor, which returns the lazily parsed
     * intent extra.
     */
    private fun getStockInfo(): Stock? {
        return stock
    }

}
