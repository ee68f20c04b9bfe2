/*
 * Pairs a Google Fit session id with its fromTime value, and neither field may be null.
 */
package com.belravio.storage

data class GoogleFitSessionsRaw(
        val id: String,
        val fromTime: Long
)
