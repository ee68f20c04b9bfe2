/*
 * A callback that does nothing, for callers that must pass a () -> Unit.
 */
package com.belravio.test

object EmptyCallback: () -> Unit {
    override fun invoke() {

    }
}
