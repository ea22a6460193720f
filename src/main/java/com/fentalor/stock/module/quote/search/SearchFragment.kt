/*
 * Shows search history and hot stocks beneath the search box. History comes from the
 * SearchViewModel owned by the hosting SearchAllActivity, so the fragment depends on that
 * activity. Choosing a history item posts the keyword, and the activity puts it into the box and
 * switches to results. Hot stocks are requested once in initBaseView, and the clear-history
 * confirmation dialog is dismissed on pause and destroy.
 */
package com.fentalor.stock.module.quote.search

import android.app.Dialog
import android.view.View

import app.dialog.DialogUtils

import com.fentalor.stock.R
import com.fentalor.stock.databinding.SearchFragmentBinding
import com.fentalor.stock.module.quote.search.api.RecommendResponse
import com.fentalor.stock.module.quote.search.api.SearchLoader
import com.fentalor.stock.module.quote.search.view.SearchHistoryView
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.model.http.engine.base.BaseResponse

import dialog.CommonDialog
import observer.ResponseObserver

class SearchFragment : BaseBindFragment<SearchFragmentBinding>() {
    private var dialog: Dialog? = null
    var pendingDialog: CommonDialog? = null
    /**
     * The cast runs on first use and fails if the fragment is hosted by any activity other than
     * SearchAllActivity.
     */
    private val viewModelLazy = lazy {
        (mActivity as SearchAllActivity).viewModel
    }
    private val viewModel: SearchViewModel
        get() = viewModelLazy.value
    private val searchLoader = SearchLoader()

    // 绑定历史记录，让其显示在我们需要显示的位置
    private fun bindHistory() {
        // The current value is shown at once, and the observer then handles later changes. The
        // value may be null before history has been set.
        mViewBinding.historyView.showHistory(viewModel.history.value)
        viewModel.history.observe(this) {
            mViewBinding.historyView.showHistory(it)
        }
        mViewBinding.historyView.mListener = (object : SearchHistoryView.HistoryListener {
            override fun onItemSelected(item: String) {
                // The keyword is posted rather than typed into the box. The activity's observer
                // copies it into the box, and that switches to results.
                viewModel.keyword.postValue(item)
            }

            override fun onClear() {
                // Only the confirm action hides the history view and clears it, while cancel
                // passes no action. The dialog is kept so it can be dismissed in onPause and
                // onDestroy.
                pendingDialog = DialogUtils.showDialogWithCancel(mActivity, ResUtils.getAppString(R.string.search_clear_history_tip),
                        ResUtils.getAppString(R.string.common_confirm),
                        {
                            mViewBinding.historyView.visibility = View.GONE
                            viewModel.clearHistory()
                        }, ResUtils.getAppString(R.string.common_cancel), null)
            }
        })
    }

    // 热门股票，展示在历史记录下方
    private fun loadHotStocks() {
        // Composing with bindToLifecycle ties the request to the fragment's lifecycle. A response
        // that is not successful leaves the hot stock view unchanged.
        searchLoader.recommend()
            .compose(bindToLifecycle<BaseResponse<RecommendResponse>>())
            .subscribe(object : ResponseObserver<BaseResponse<RecommendResponse>>() {
                override fun onNext(response: BaseResponse<RecommendResponse>) {
                    super.onNext(response)
                    if (response.isSuccess) {
                        mViewBinding.hotStockView.setData(response.data?.stockList)
                    }
                }
            })
    }

    override fun initBaseView(inflate: View) {
        super.initBaseView(inflate)
        bindHistory()
        loadHotStocks()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        dialog = null
        pendingDialog?.dismiss()
        pendingDialog = null
    }

    /**
     * The dialogs are dismissed here, but their references are kept until onDestroy clears them.
     */
    override fun onPause() {
        super.onPause()
        dialog?.dismiss()
        pendingDialog?.dismiss()
    }

}
