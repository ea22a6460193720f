package com.fentalor.stock.module.information.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogUtils
import com.fentalor.stock.databinding.FragmentNewsListBinding
import com.fentalor.stock.module.information.api.InformationLoader
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * A news tab: a page of rows from the server, pull to refresh, load more after the last row. The
 * last list shown is cached so a new visit starts from it.
 */
abstract class BaseNewsListFragment<T : Any> : BaseBindFragment<FragmentNewsListBinding>() {

    protected val informationLoader = InformationLoader()
    protected val items = mutableListOf<T>()
    private val adapter: SlimAdapter = SlimAdapter.create()
    private var disposable: Disposable? = null

    /** Registers the row layouts of T on the adapter. */
    protected abstract fun registerRows(adapter: SlimAdapter)

    /** The page after last, or the first page when last is null. */
    protected abstract fun request(last: T?): Observable<List<T>>

    protected open fun readCache(): List<T>? = null

    protected open fun writeCache(list: List<T>) {}

    /** Maps a reply to its rows; a failed reply becomes an error with the server's message. */
    protected fun <R> Observable<BaseResponse<R>>.rows(list: (R) -> List<T>?): Observable<List<T>> = map {
        if (!it.isSuccess) throw IllegalStateException(it.msg)
        it.data?.let(list).orEmpty()
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        registerRows(adapter)
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter.attachTo(mViewBinding.recyclerView)
        mViewBinding.refreshLayout.setOnRefreshListener { loadRows(false) }
        mViewBinding.refreshLayout.setOnLoadMoreListener { loadRows(true) }
        mViewBinding.stateLayout.setOnReloadListener {
            mViewBinding.stateLayout.showLoading()
            loadRows(false)
        }
        readCache()?.takeIf { it.isNotEmpty() }?.let { showRows(it, false) }
        if (items.isEmpty()) mViewBinding.stateLayout.showLoading()
        loadRows(false)
    }

    private fun loadRows(more: Boolean) {
        disposable?.dispose()
        disposable = request(if (more) items.lastOrNull() else null)
            .compose(bindToLifecycle())
            .subscribe({ list ->
                showRows(list, more)
                if (!more) writeCache(items)
                mViewBinding.refreshLayout.finishRefresh()
                mViewBinding.refreshLayout.finishLoadMore()
                mViewBinding.refreshLayout.setNoMoreData(list.size < PAGE_SIZE)
            }, { error ->
                mViewBinding.refreshLayout.finishRefresh(false)
                mViewBinding.refreshLayout.finishLoadMore()
                if (items.isEmpty()) {
                    mViewBinding.stateLayout.showError()
                } else {
                    DialogUtils.showSimpleToast(error.message)
                }
            })
    }

    private fun showRows(list: List<T>, append: Boolean) {
        if (!append) items.clear()
        items.addAll(list)
        adapter.updateData(items)
        adapter.notifyDataSetChanged()
        if (items.isEmpty()) mViewBinding.stateLayout.showEmpty() else mViewBinding.stateLayout.showContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
