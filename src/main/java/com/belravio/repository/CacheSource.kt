/*
 * Serves workouts from the local cache store. The result comes back through the caller's callbacks
 * within the same call, and getWorkouts always reads the WORKOUT entry.
 */
package com.belravio.repository

import android.content.Context
import com.belravio.contacts2.CacheDao

class CacheSource(
        context: Context,
        private val cacheStore: CacheDao?
) : DataSource<String>(context) {

    override fun getWorkouts(onSuccess: (String) -> Unit, onFailure: (error: Error) -> Unit) {
        fetchFromCache(
                type = WorkoutType.WORKOUT,
                onSuccess = onSuccess,
                onFailure = onFailure
        )
    }

    private fun fetchFromCache(
            type: WorkoutType,
            onSuccess: (String) -> Unit,
            onFailure: (error: Error) -> Unit
    ) {
        // A null store, a missing entry, or an entry whose response is null all take the failure
        // branch, which gives a GENERIC RepositoryException.
        val cache = cacheStore?.getCacheInfo(type.value)

        if (cache?.response != null) {
            onSuccess(cache.response)
        } else {
            onFailure(RepositoryException.create(message = "Cache unavailable"))
        }
    }
}
