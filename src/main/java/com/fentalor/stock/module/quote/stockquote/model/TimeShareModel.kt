package com.fentalor.stock.module.quote.stockquote.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.timeshare.TimeShareData

/**
 * Shared by the detail screen and its quote page (activity scope) for the history time-sharing
 * view: the page publishes the day nodes the user picked on the chart (timeShareDataLiveData),
 * the screen shows them and reports the day moved to (timeShareLiveData, a node index) and the
 * view's closing (resetLiveData), on which the page reloads its chart and clears its cross line.
 */
class TimeShareModel : ViewModel() {
    val timeShareDataLiveData = MutableLiveData<TimeShareData>()
    val timeShareLiveData = MutableLiveData<Int>()
    val resetLiveData = MutableLiveData<Any?>()
}
