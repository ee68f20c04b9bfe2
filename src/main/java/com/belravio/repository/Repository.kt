/*
 * Base for repositories that pair a remote and a cache DataSource. Subclasses implement fetching
 * by WorkoutType and invalidation, and reach the two sources through protected read-only
 * accessors.
 */
package com.belravio.repository

abstract class Repository(private val remote: DataSource<String>, private val cache: DataSource<String>) {

    abstract fun fetchFromCache(
            type: WorkoutType,
            onSuccess: (response: String) -> Unit,
            onFailure: (error: Error) -> Unit
    )

    abstract fun fetchFromRemote(
            type: WorkoutType,
            onSuccess: (response: String) -> Unit,
            onFailure: (error: Error) -> Unit
    )

    abstract fun invalidate()

    protected val remoteSource: DataSource<String>
        get() = remote

    protected val cacheSource: DataSource<String>
        get() = cache
}
