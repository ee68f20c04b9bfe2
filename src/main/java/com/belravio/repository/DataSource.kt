/*
 * Base for sources that deliver workouts of type T through success or failure callbacks.
 */
package com.belravio.repository

import android.content.Context

abstract class DataSource<T>(private val context: Context) {
    abstract fun getWorkouts(onSuccess: (T) -> Unit, onFailure: (error: Error) -> Unit)
}
