/*
 * Holds search screen state as LiveData and keeps a most-recent-first history of at most ten
 * keywords, stored as Gson JSON under the "search_history" preference key. The history is loaded
 * in init through postValue, so observers receive it asynchronously. When JSON conversion throws,
 * the error is logged and an empty string or empty list is used.
 */
package com.fentalor.stock.module.quote.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.yx.basic.utils.log.Logger2
import app.list.ListItem
import app.util.GsonHolder
import app.util.PrefsHolder

class SearchViewModel : ViewModel() {
    val keyword = MutableLiveData<String>()
    val history = MutableLiveData<MutableList<String>>()
    val positions = MutableLiveData<List<Int>>()
    val visible = MutableLiveData<Boolean>()
    val selectedTab = MutableLiveData<Int>()

    val pendingState = MutableLiveData<ListItem>()
    val pendingEvent = MutableLiveData<ListItem>()

    init {
        val json = PrefsHolder.getInstance().getString("search_history")!!
        history.postValue(jsonToHistory(json) ?: ArrayList())
    }

    private fun saveHistory(history: List<String>) {
        PrefsHolder.getInstance().putString("search_history", history.historyToJson())
    }

    private fun List<String>.historyToJson(): String {
        return try {
            GsonHolder.getGson().toJson(this)
        } catch (e: Exception) {
            Logger2.e("SearchViewModel", "ListToJson: $e")
            ""
        }
    }

    fun clearHistory() {
        PrefsHolder.getInstance().putString("search_history", null)
        history.postValue(ArrayList())
    }

    /**
     * Returns an empty list when parsing throws; a null result from Gson is returned as is, and
     * callers replace it with an empty list through ?:.
     */
    fun jsonToHistory(json: String): MutableList<String>? {
        return try {
            GsonHolder.getGson().fromJson(json, HistoryListType().type)
        } catch (e: Exception) {
            Logger2.e("SearchViewModel", "jsonToList: $e")
            ArrayList()
        }
    }

    /**
     * Moves the current keyword to the front: e.g. history [b, a] with keyword a becomes [a, b].
     * An eleventh distinct keyword drops the last, oldest entry. The list is posted to observers
     * and then saved.
     */
    fun addKeyword() {
        val keyword = keyword.value ?: return
        val history = history.value
            ?: jsonToHistory(PrefsHolder.getInstance().getString("search_history")!!)
            ?: ArrayList()
        // If the posted value from init has not been applied yet, the saved history is read again.
        if (history.contains(keyword)) {
            history.remove(keyword)
        }
        history.add(0, keyword)
        if (history.size > 10) {
            history.removeAt(history.size - 1)
        }
        this.history.postValue(history)
        saveHistory(history)
    }

    /**
     * Captures the generic MutableList<String> type so that Gson can deserialise the list elements
     * as strings.
     */
    private class HistoryListType : TypeToken<MutableList<String>>()
}
