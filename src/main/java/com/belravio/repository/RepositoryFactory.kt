/*
 * Wires up the concrete repository: a WorkoutRepository over a RemoteSource and a CacheSource.
 * CacheDao.getInstance() supplies both the cache source's store and the repository's local store.
 */
package com.belravio.repository

import android.content.Context
import com.belravio.contacts2.CacheDao
import com.belravio.http.GraphQlHelper
import com.belravio.http.HttpClient
import com.belravio.http.RequestFactory

object RepositoryFactory {

    /**
     * RCTRepositoryModule calls this once per module instance, so each module holds its own
     * repository and sources.
     */
    fun createRepository(context: Context): Repository {
        return WorkoutRepository(
                remote = createRemote(context),
                cache = createCache(context),
                localStore = CacheDao.getInstance()
        )
    }

    private fun createCache(context: Context): DataSource<String> {
        return CacheSource(
                context = context,
                cacheStore = CacheDao.getInstance()
        )
    }

    private fun createRemote(context: Context): DataSource<String> {
        // Every repository gets a new helper and request factory, but shares the HttpClient
        // singleton.
        val graphQlHelper = GraphQlHelper(context)
        val requestFactory = RequestFactory.create()
        val httpClient = HttpClient.getInstance()
        return RemoteSource(
                context = context,
                graphQlHelper = graphQlHelper,
                requestFactory = requestFactory,
                httpLayer = httpClient
        )
    }
}
