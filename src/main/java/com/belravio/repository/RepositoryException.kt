/*
 * An Error carrying a numeric category that RCTRepositoryModule sends to JavaScript as the
 * rejection code. The constructor is private, so every instance is made through create.
 */
package com.belravio.repository

import java.net.UnknownHostException

class RepositoryException private constructor(
        val type: Type,
        message: String?
) : Error(message) {

    enum class Type(val value: Int) {
        INTERNET(0),
        GENERIC(1)
    }

    /**
     * Equality compares only messages, so two exceptions of different Type with the same message
     * are equal. The per-class hashCode keeps the hashes of equal instances equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is RepositoryException) {
            other.message == this.message
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return this::class.java.hashCode()
    }

    companion object {
        fun create(cause: Throwable? = null, message: String? = null): RepositoryException {
            return when (cause) {
                is UnknownHostException -> RepositoryException(
                        Type.INTERNET, message ?: cause.message
                )
                else -> RepositoryException(Type.GENERIC, message ?: cause?.message)
            }
        }
    }
}
