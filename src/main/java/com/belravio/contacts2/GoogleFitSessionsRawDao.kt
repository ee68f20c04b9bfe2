/*
 * Keeps records in the GoogleFitSessionsRaw table, each an id paired with a fromTime number.
 * getAll loads every row, save inserts one row and remove deletes rows by id. One lazily created
 * instance is shared through getInstance, and SQL runs through BaseDao helpers on a RawDbProvider.
 */
package com.belravio.contacts2

import android.content.ContentValues
import android.database.Cursor
import com.belravio.storage.GoogleFitSessionsRaw
import com.belravio.database.BaseDao
import com.belravio.database.migration.RawDbProvider
import java.util.ArrayList

class GoogleFitSessionsRawDao private constructor() : BaseDao("GoogleFitSessionsRawDao", RawDbProvider()) {
    /**
     * Never returns null: it returns an empty list when the cursor is null or has no rows.
     * Otherwise it visits rows by position from 0 to count minus 1. For example, a cursor with 3
     * rows gives positions 0, 1 and 2 and a list of three entries in cursor order.
     */
    fun getAll(): List<GoogleFitSessionsRaw> {

        val list =
            ArrayList<GoogleFitSessionsRaw>()
        val cursor: Cursor? = rawQuery(buildGetAllQuery())
        if (cursor != null) {
            if (cursor.getCount() <= 0) {
                cursor.close()
                return list
            }

            for (i in 0..cursor.getCount() - 1) {
                cursor.moveToPosition(i)

                val id: String =
                    cursor.getString(cursor.getColumnIndex("id"))
                // fromTime is read as a Long, matching the Long that toContentValue stores.
                val fromTime: Long =
                    cursor.getLong(cursor.getColumnIndex("fromTime"))

                list.add(GoogleFitSessionsRaw(id, fromTime))
            }
            cursor.close()
        }
        return list
    }

    /**
     * Inserts one row with only id and fromTime. Unlike the other DAOs here, it adds no updatedAt
     * column.
     */
    fun save(googleFitSessionsRaw: GoogleFitSessionsRaw) {
        insertRows(
            "GoogleFitSessionsRaw", listOf(
                toContentValue(googleFitSessionsRaw)
            )
        )
    }

    // Single quotes are doubled so the id stays inside its SQL string literal
    fun remove(id: String) {
        deleteRows(
            "GoogleFitSessionsRaw",
            "id='" + id.replace("'", "''") + "'",
            null
        )
    }

    private fun toContentValue(googleFitSessionsRaw: GoogleFitSessionsRaw): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("id", googleFitSessionsRaw.id)
        contentValues.put("fromTime", googleFitSessionsRaw.fromTime)
        return contentValues
    }

    companion object {
        private var _instance: GoogleFitSessionsRawDao? = null
        /**
         * The instance is created on the first call and reused afterwards.
         */
        fun getInstance(): GoogleFitSessionsRawDao? {
            if (_instance == null) {
                _instance =
                    GoogleFitSessionsRawDao()
            }
            return _instance
        }

        private fun buildGetAllQuery(): String {
            // The query has no WHERE or ORDER BY clause, so getAll receives every row in whatever
            // order the database returns them.
            return "SELECT * FROM GoogleFitSessionsRaw"
        }
    }
}
