/*
 * A unit of work that reports success or failure through a callback.
 */
package com.belravio.task

data class Task(
        val work: (callback: (success: Boolean) -> Unit) -> Unit
)
