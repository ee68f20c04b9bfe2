/*
 * Reads and writes the Cache table, where each row holds a response string keyed by an integer id.
 * One lazily created instance is shared through getInstance. All SQL goes through BaseDao's
 * insertRows, rawQuery and deleteRows on a RawDbProvider.
 */
package com.belravio.contacts2

import android.content.ContentValues
import android.database.Cursor
import com.belravio.storage.Cache
import com.belravio.database.BaseDao
import com.belravio.database.migration.RawDbProvider
import java.util.Calendar

class CacheDao private constructor() : BaseDao("CacheDao", RawDbProvider()) {
    fun save(cache: Cache) {
        insertRows(
            "Cache", listOf(
                toContentValue(cache)
            )
        )
    }

    /**
     * Returns null when the cursor is null or has no rows. Otherwise it builds a Cache from the
     * first row only and closes the cursor.
     */
    fun getCacheInfo(id: Int): Cache? {
        var cache: Cache? = null
        val cursor: Cursor? = rawQuery(buildCacheQuery(id))
        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                cursor.close()
                return null
            }
            cursor.moveToFirst()

            val response: String? =
                cursor.getString(cursor.getColumnIndex("response"))
            val createdAt: String? =
                cursor.getString(cursor.getColumnIndex("createdAt"))
            val updatedAt: String? =
                cursor.getString(cursor.getColumnIndex("updatedAt"))

            cache = Cache(id, response, createdAt, updatedAt)
            cursor.close()
        }
        return cache
    }

    /**
     * A null where clause makes deleteRows remove every row in the table.
     */
    fun removeAll() {
        deleteRows("Cache", null, null)
    }

    /**
     * updatedAt is always the current time formatted by formatIsoDate, not a value taken from the
     * cache object. createdAt is not written here.
     */
    private fun toContentValue(cache: Cache): ContentValues {
        val updatedAt = Calendar.getInstance()
        val contentValues = ContentValues()
        contentValues.put("id", cache.id)
        contentValues.put("response", cache.response)
        contentValues.put("updatedAt", formatIsoDate(updatedAt.getTime()))
        return contentValues
    }

    companion object {
        private var _instance: CacheDao? = null
        /**
         * The instance is created on the first call and reused afterwards.
         */
        fun getInstance(): CacheDao? {
            if (_instance == null) {
                _instance =
                    CacheDao()
            }
            return _instance
        }

        private fun buildCacheQuery(id: Int): String {
            // Because id is an Int, the quoted value holds only digits and an optional minus sign.
            // For example, id 7 gives SELECT * FROM Cache WHERE id='7'.
            return "SELECT * FROM Cache WHERE id='" + id + "'"
        }
    }
}
