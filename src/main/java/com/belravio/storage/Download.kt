/*
 * Describes one download with its ids, type, url, local path, update time and state, and every
 * field defaults to null.
 */
package com.belravio.storage

data class Download(
        val id: String? = null,
        val contentId: String? = null,
        val type: String? = null,
        val url: String? = null,
        val path: String? = null,
        val updatedAt:String? =null,
        val state:Int? =null
)
