/*
 * Holds a stored response string with its id and timestamps, and every field may be null.
 */
package com.belravio.storage

data class Cache(
        val id: Int? = null,
        val response: String? = null,
        val createdAt: String? = null,
        val updatedAt: String? = null
)
