/*
 * Wraps a String callback as a Function1, passing each value straight through to it.
 */
package com.belravio.repository

internal class ForwardSuccess(
        private val callback: (String) -> Unit
) : Function1<String, Unit> {
    private fun accept(it: String) {
        callback(it)
    }

    override fun invoke(p1: String) {
        accept(p1)
    }
}
