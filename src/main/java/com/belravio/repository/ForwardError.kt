/*
 * Wraps an error callback as a Function1, passing each Error straight through to it.
 */
package com.belravio.repository

internal class ForwardError(
        private val callback: (Error) -> Unit
) : Function1<Error, Unit> {
    private fun accept(it: Error) {
        callback(it)
    }

    override fun invoke(p1: Error) {
        accept(p1)
    }
}
