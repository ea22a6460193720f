/*
 * A ViewModel that fetches one page of ended order records through EndOrderRecordApi and publishes
 * it in endOrderLiveData. Both kinds of failure publish null: a non-success response also shows
 * its message as a toast, and a stream error is only logged. Every request's subscription goes
 * into one CompositeDisposable, which is cleared in onCleared.
 */
package com.fentalor.stock.module.trade.hold.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fentalor.stock.module.trade.api.response.EndOrderRecordResp
import com.yx.basic.utils.log.Logger2
import app.dialog.DialogUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable

class EndOrderModel : ViewModel() {
    var endOrderLiveData = MutableLiveData<EndOrderRecordResp?>()
        private set

    /**
     * The API object is created on the first query and reused for every later query.
     */
    private val endOrderRepoLazy: Lazy<EndOrderRecordApi> = lazy { EndOrderRecordApi() }
    private val endOrderRepo: EndOrderRecordApi get() = endOrderRepoLazy.value
    private val disposables = CompositeDisposable()

    fun queryEndOrders(
        status: Int,
        side: Int,
        type: Int,
        pageNo: Int,
        pageSize: Int,
        startTime: Long,
        endTime: Long
    ) {
        disposables.add(
            endOrderRepo.queryEndOrderRecord(status, side, type, pageNo, pageSize, startTime, endTime)
                .subscribe({
                    // A response flagged as failed still arrives through the success callback, so
                    // it is checked here and turned into null.
                    if (it.isSuccess) {
                        endOrderLiveData.value = it.data
                    } else {
                        endOrderLiveData.value = null
                        DialogUtils.showErrorToast(it.msg)
                    }
                }, {
                    endOrderLiveData.value = null
                    Logger2.log("EndOrderModel", it.message)
                })
        )
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
