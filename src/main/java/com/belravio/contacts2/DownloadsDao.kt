/*
 * Stores and looks up download records in the Downloads table. Records are identified by content
 * id and type, and lookups also match on url. Writes go through toContentValue, which adds a fresh
 * updatedAt, and reads map the first matching row back into a Download. One lazily created
 * instance is shared through getInstance, and SQL runs through BaseDao helpers on a RawDbProvider.
 */
package com.belravio.contacts2

import android.content.ContentValues
import android.database.Cursor
import com.belravio.storage.Download
import com.belravio.database.BaseDao
import com.belravio.database.migration.RawDbProvider
import java.util.Calendar

class DownloadsDao private constructor() : BaseDao("DownloadsDao", RawDbProvider()) {
    // Single quotes are doubled so values stay inside their SQL string literals
    fun remove(contentId: String, type: String) {
        deleteRows("Downloads", "contentId='" + contentId.replace("'", "''") + "' AND type='" + type.replace("'", "''") + "'", null)
    }

    fun saveDownloadInfo(download: Download) {
        insertRows(
            "Downloads", listOf(
                toContentValue(download)
            )
        )
    }

    /**
     * Returns null if the cursor is null or empty, and uses only the first row when several match.
     * Every column is read before the cursor is closed, because a closed cursor can no longer be
     * read. The local contentId, type and url shadow the parameters and hold the stored row's
     * values.
     */
    fun getDownloadInfo(contentId: String, type: String, url: String): Download? {
        var download: Download? = null
        val cursor: Cursor? = rawQuery(buildDownloadQuery(contentId, type, url))
        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                cursor.close()
                return download
            }

            cursor.moveToFirst()

            val contentId: String? =
                cursor.getString(cursor.getColumnIndex("contentId"))
            val type: String? =
                cursor.getString(cursor.getColumnIndex("type"))
            val url: String? =
                cursor.getString(cursor.getColumnIndex("url"))
            val path: String? =
                cursor.getString(cursor.getColumnIndex("path"))
            val updatedAt: String? =
                cursor.getString(cursor.getColumnIndex("updatedAt"))
            val state: Int =
                cursor.getInt(cursor.getColumnIndex("state"))
            cursor.close()

            download = Download(
                contentId = contentId,
                type = type,
                url = url,
                path = path,
                updatedAt = updatedAt,
                state = state
            )
        }
        return download
    }

    /**
     * updatedAt is set to the current time at the moment of saving, whatever download.updatedAt
     * holds. The other five fields are copied as given.
     */
    private fun toContentValue(download: Download): ContentValues {
        val updatedAt = Calendar.getInstance()
        val contentValues = ContentValues()
        contentValues.put("contentId", download.contentId)
        contentValues.put("type", download.type)
        contentValues.put("url", download.url)
        contentValues.put("path", download.path)
        contentValues.put("updatedAt", formatIsoDate(updatedAt.getTime()))
        contentValues.put("state", download.state)
        return contentValues
    }

    companion object {
        private var _instance: DownloadsDao? = null
        /**
         * The instance is created on the first call and reused afterwards.
         */
        fun getInstance(): DownloadsDao? {
            if (_instance == null) {
                _instance =
                    DownloadsDao()
            }
            return _instance
        }

        private fun buildDownloadQuery(contentId: String, type: String, url: String): String {
            // All three values get their quotes doubled. For example, contentId o'k becomes 'o''k'
            // in the query, so the apostrophe is read as part of the value.
            return "SELECT * FROM Downloads WHERE contentId='" + contentId.replace("'", "''") +
                    "' AND type='" + type.replace("'", "''") +
                    "' AND url='" + url.replace("'", "''") + "'"
        }
    }
}
