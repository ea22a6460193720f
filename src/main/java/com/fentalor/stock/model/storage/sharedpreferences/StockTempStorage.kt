/*
 * Keeps one JSON list of stock ids with timestamps in encrypted preferences, reading and rewriting
 * the whole list on every change. recordStock stamps an id with the current time and hands it to
 * upsertTemp, which drops the existing entry for that id and appends the new one; getTempOrDefault
 * reads the list back and returns the last entry for the id.
 */
package com.fentalor.stock.model.storage.sharedpreferences

import com.google.gson.reflect.TypeToken
import com.yx.basic.common.EncryptedPrefs
import com.yx.basic.common.SingleManager

/**
 * 用于临时存储数据
 */
class StockTempStorage {

    companion object StockTempRepository {

        private var prefs: EncryptedPrefs? = null

        private const val KEY_STOCK_TEMP = "key_stock_temp"

        // 记录访问时间
        fun recordStock(stockId: String) {
            val temp = StockTemp(stockId, System.currentTimeMillis())
            upsertTemp(temp)
        }

        fun loadTemps(): List<StockTemp> {

            val json = ensurePrefs()?.getString(KEY_STOCK_TEMP)

            // A missing or empty value gives an empty list without parsing.
            return if (json?.isNotEmpty() == true) {
                SingleManager.getGson().fromJson(
                    json, object : TypeToken<List<StockTemp>>() {}.type
                )
            } else {
                emptyList()
            }
        }

        fun saveTemps(temps: List<StockTemp>) {
            ensurePrefs()?.putString2(KEY_STOCK_TEMP, SingleManager.getGson().toJson(temps))
        }

        /**
         * 返回最近一次的记录
         */
        fun getTempOrDefault(stockId: String): StockTemp {
            // With no stored entry the result carries closeTime 0.
            return findTemp(stockId, loadTemps()) ?: StockTemp(stockId)
        }

        fun upsertTemp(temp: StockTemp) {
            val temps = loadTemps().toMutableList()
            // findTemp returns the last match, so only that one is removed; with no match,
            // remove(null) leaves the list unchanged.
            temps.remove(findTemp(temp.stockId, temps))
            temps.add(temp)
            saveTemps(temps)
        }


        private fun findTemp(stockId: String, list: List<StockTemp>): StockTemp? {
            var temps = list
            if (temps.isNotEmpty()) {
                temps = temps.filter {
                    it.stockId == stockId
                }
            }
            // When several entries share an id, the one appended last wins.
            return temps.lastOrNull()
        }

        private fun ensurePrefs(): EncryptedPrefs? {
            if (prefs == null) {
                synchronized(StockTempStorage::class.java) {
                    if (prefs == null) {
                        prefs = EncryptedPrefs("yxzq_temp_code")
                    }
                }
            }
            return prefs
        }

    }

    data class StockTemp(
        val stockId: String,
        val closeTime: Long = 0L
    )

}
