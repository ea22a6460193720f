/*
 * Lists statements through a query-then-observe loop. The type and period pickers, pull-to-refresh
 * and load-more all end in load, which only asks EndOrderModel for a page. The answer comes back
 * through endOrderLiveData to onRecords, which fills the items list the adapter was given. Tapping
 * a row's view button downloads that statement as a PDF into the cache on an IO thread, then opens
 * it on the main thread.
 */
package com.fentalor.stock.module.trade.hold

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogUtils
import app.util.FileUtil
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityEndOrderBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.EndOrderRecordResp
import com.fentalor.stock.module.trade.hold.model.EndOrderModel
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.rx.ActivityObserver
import injector.ViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

/**
 * The user's statements (结单), daily or monthly over a recent period, a page at a time. A
 * statement is downloaded and handed to a viewer; the title bar leads to the statement language.
 */
class EndOrderActivity : BaseBindActivity<ActivityEndOrderBinding>() {

    private val model by lazy { ViewModelProvider(this).get(EndOrderModel::class.java) }
    /**
     * The adapter holds this same list instance, so onRecords changes it in place and then
     * notifies the adapter.
     */
    private val items = mutableListOf<EndOrderRecordResp.Statement>()
    private val types = arrayListOf(
        LanguagePopupWindow.TypeBean(ResUtils.getAppString(R.string.end_order_daily), TYPE_DAILY, true),
        LanguagePopupWindow.TypeBean(ResUtils.getAppString(R.string.end_order_monthly), TYPE_MONTHLY, false)
    )
    /**
     * The value of the chosen period (1, 2 or 3) is sent as timeScope; the entry marked selected
     * supplies the first label, matching timeScope's start of 1.
     */
    private val scopes = arrayListOf(
        LanguagePopupWindow.TypeBean(ResUtils.getAppString(R.string.end_order_one_month), 1, true),
        LanguagePopupWindow.TypeBean(ResUtils.getAppString(R.string.end_order_three_months), 2, false),
        LanguagePopupWindow.TypeBean(ResUtils.getAppString(R.string.end_order_one_year), 3, false)
    )
    private var statementType = TYPE_DAILY
    private var timeScope = 1
    /**
     * This is the page last received, not the page last requested: load-more asks for pageNum + 1,
     * so after page 2 arrives the next request is for page 3.
     */
    private var pageNum = 1

    private val adapter: SlimAdapter by lazy {
        SlimAdapter.create()
            .register(R.layout.item_end_order, EndOrderRecordResp.Statement::class.java) { item: EndOrderRecordResp.Statement, holder: ViewHolder<*> ->
                holder.text(R.id.tv_name, item.fileName ?: typeName(item.statementType))
                holder.text(R.id.tv_date, item.statementDate.orEmpty())
                holder.setOnClickListener(R.id.tv_view) { download(item) }
            }
            .attachTo(mViewBinding.recyclerView)
            .updateData(items)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding.titleBar.setTitle(getString(R.string.end_order_title))
        mViewBinding.titleBar.rightView.text = getString(R.string.end_order_language)
        mViewBinding.titleBar.setRightViewOnClickListener { EndOrderPasswordActivity.start(this) }
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mViewBinding.recyclerView.adapter = adapter
        mViewBinding.tvType.text = typeName(statementType)
        mViewBinding.tvTime.text = scopes.first { it.select }.name
        mViewBinding.tvType.setOnClickListener {
            LanguagePopupWindow(this, types) { type ->
                statementType = type.typeValue
                mViewBinding.tvType.text = type.name
                reload()
            }.showAsDropDown(mViewBinding.tvType)
        }
        mViewBinding.tvTime.setOnClickListener {
            LanguagePopupWindow(this, scopes) { scope ->
                timeScope = scope.typeValue
                mViewBinding.tvTime.text = scope.name
                reload()
            }.showAsDropDown(mViewBinding.tvTime)
        }
        mViewBinding.refreshLayout.setOnRefreshListener { load(1) }
        mViewBinding.refreshLayout.setOnLoadMoreListener { load(pageNum + 1) }
        mViewBinding.stateLayout.setOnReloadListener { reload() }
        model.endOrderLiveData.observe(this) { onRecords(it) }
        reload()
    }

    private fun reload() {
        mViewBinding.stateLayout.showLoading()
        load(1)
    }

    private fun load(page: Int) {
        model.queryEndOrders(0, statementType, timeScope, page, PAGE_SIZE, 0L, 0L)
    }

    private fun onRecords(resp: EndOrderRecordResp?) {
        // Both indicators are finished whatever the request was, because one observer serves both
        // refresh and load-more.
        mViewBinding.refreshLayout.finishRefresh()
        mViewBinding.refreshLayout.finishLoadMore()
        // A null answer leaves the list as it is. The error state appears only when nothing is
        // listed, so a failed load-more keeps the rows already shown.
        if (resp == null) {
            if (items.isEmpty()) mViewBinding.stateLayout.showError()
            return
        }
        pageNum = resp.pageNum
        // Page 1 or lower replaces the list and later pages append to it. For example, pages 1 and
        // 2 at 20 rows each give 40 rows, and a refresh then resets the list to the 20 rows of
        // page 1.
        if (resp.pageNum <= 1) items.clear()
        resp.list?.let { items.addAll(it) }
        // Load-more is switched off once the received page reaches the page count, for example
        // pageNum 3 of pages 3; a response with pages 0 also counts as the end.
        mViewBinding.refreshLayout.setNoMoreData(resp.pageNum >= resp.pages)
        adapter.notifyDataSetChanged()
        if (items.isEmpty()) mViewBinding.stateLayout.showEmpty() else mViewBinding.stateLayout.showContent()
    }

    private fun typeName(type: Int): String =
        ResUtils.getAppString(if (type == TYPE_MONTHLY) R.string.end_order_monthly else R.string.end_order_daily)

    /**
     * Downloads the statement into the cache folder and opens it with a viewer app.
     */
    private fun download(item: EndOrderRecordResp.Statement) {
        // A statement without an id cannot be fetched, so the tap does nothing.
        val id = item.statementId ?: return
        val target = File(cacheDir, "statements/${id}.pdf")
        // Saving runs on the IO scheduler and only opening returns to the main thread.
        // bindToLifecycle ends the request with the activity, and any error's message is shown as
        // a toast.
        TradeLoader.get().downloadEndOrderByFtp(id)
            .observeOn(Schedulers.io())
            .map { it.saveTo(target) }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .subscribe({ file -> open(file) }, { DialogUtils.showSimpleToast(it.message) })
    }

    private fun open(file: File) {
        val uri = FileUtil.getUriForFile(file, this)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/pdf")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // If no installed app handles PDFs, startActivity throws ActivityNotFoundException, and
        // the user sees a toast instead of a crash.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            DialogUtils.showSimpleToast(getString(R.string.end_order_open_failed))
        }
    }

    companion object {
        /**
         * Sent as the statement type; typeName treats every value except TYPE_MONTHLY as daily.
         */
        private const val TYPE_DAILY = 1
        private const val TYPE_MONTHLY = 2
        private const val PAGE_SIZE = 20

        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, EndOrderActivity::class.java))
        }
    }
}
