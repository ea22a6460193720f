package quote

import androidx.lifecycle.MutableLiveData

/**
 * The chip detail page's date slider: the index range of the chip list, the selected index, and
 * the trade days at both ends.
 */
class ChipDetailModel {
    private val startIndex = MutableLiveData(0)
    private val endIndex = MutableLiveData(0)
    private val progress = MutableLiveData(0)
    private val startText = MutableLiveData("")
    private val endText = MutableLiveData("")

    fun startIndex(): MutableLiveData<Int> = startIndex

    fun endIndex(): MutableLiveData<Int> = endIndex

    fun progress(): MutableLiveData<Int> = progress

    fun startText(): MutableLiveData<String> = startText

    fun endText(): MutableLiveData<String> = endText
}
