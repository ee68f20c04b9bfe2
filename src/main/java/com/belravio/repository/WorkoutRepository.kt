/*
 * Reads workouts from the remote or cache source through callable wrappers and copies each remote
 * response into the optional local store. invalidate empties that store.
 */
package com.belravio.repository

import com.belravio.contacts2.CacheDao
import com.belravio.storage.Cache

/** Workout repository; responses fetched from the remote source are also saved to the local store. */
class WorkoutRepository(remote: DataSource<String>, cache: DataSource<String
        >, private val localStore: CacheDao?) : Repository(remote, cache) {

    override fun fetchFromRemote(type: WorkoutType, onSuccess: Function1<String, Unit>, onFailure: Function1<Error, Unit>) {
        // The initializer still refers to the inherited remoteSource, because the local val is not
        // in scope until this line ends.
        val remoteSource = RemoteWorkoutsRef(remoteSource)

        // Each WorkoutType needs its own branch here to be fetched.
        when (type) {
            WorkoutType.WORKOUT -> remoteSource({ response ->
                onSuccess(response)
                // The caller gets the response before it is saved, keyed by the type's value, for
                // example id 1 for WORKOUT; with a null localStore nothing is saved.
                localStore?.save(Cache(id = type.value, response = response))
            }) { error -> onFailure(error) }
        }
    }

    override fun invalidate() {
        // Removes every entry from the local store, and does nothing when there is no store.
        localStore?.removeAll()
    }

    override fun fetchFromCache(type: WorkoutType, onSuccess: Function1<String, Unit>, onFailure: Function1<Error, Unit>) {
        val source = CacheWorkoutsRef(cacheSource)

        when (type) {
            WorkoutType.WORKOUT -> source(ForwardSuccess(onSuccess), ForwardError(onFailure))
        }
    }

}
