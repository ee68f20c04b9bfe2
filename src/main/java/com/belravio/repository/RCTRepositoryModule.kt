/*
 * Exposes the workout repository to JavaScript as the "Repository" native module. The constants
 * give JavaScript the numeric code of each WorkoutType and each RepositoryException.Type, keyed by
 * enum name. Scripts pass a type code to getCache or getRemote and compare rejection codes against
 * these constants. Each fetch turns the integer back into a WorkoutType, delegates to the
 * repository that RepositoryFactory built, and settles the promise from the repository's
 * callbacks.
 */
package com.belravio.repository

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = "Repository")
class RCTRepositoryModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = TAG

    /**
     * Keys are enum names and values are their codes, so for example INTERNET maps to 0 and
     * GENERIC maps to 1.
     */
    override fun getConstants(): MutableMap<String, Any?> {
        val constants = HashMap<String, Any?>()
        for (type in WorkoutType.values()) {
            constants[type.toString()] = type.value
        }
        for (type in RepositoryException.Type.values()) {
            constants[type.toString()] = type.value
        }
        return constants
    }

    /**
     * Built once, when the module is constructed, and shared by getCache, getRemote and
     * invalidateCache.
     */
    private val repository: Repository = RepositoryFactory.createRepository(reactContext)

    @ReactMethod
    fun getCache(typeValue: Int, promise: Promise) {
        // An unknown type value rejects the promise with the GENERIC error code.
        repository.fetchFromCache(
                type = WorkoutType.fromValue(typeValue) ?: return promise.reject(RepositoryException.Type.GENERIC.value.toString(), RepositoryException.create(
                        message = "Invalid type($typeValue) for fetching repository"
                )),
                onSuccess = {
                    promise.resolve(it)
                },
                onFailure = {
                    if (it is RepositoryException) {
                        // Repository errors reject with their numeric type as the code, for
                        // example "0" for INTERNET, which matches the constants JavaScript
                        // received.
                        promise.reject(it.type.value.toString(), "Error while fetching cache: ${it.message}")
                    } else {
                        // Any other Error uses fixed text as the code, so it matches none of the
                        // type constants.
                        promise.reject("Error while fetching cache", it.message)
                    }
                }
        )
    }

    @ReactMethod
    fun getRemote(typeValue: Int, promise: Promise) {
        repository.fetchFromRemote(
                type = WorkoutType.fromValue(typeValue) ?: return promise.reject(RepositoryException.Type.GENERIC.value.toString(), RepositoryException.create(
                        message = "Invalid type($typeValue) for fetching repository"
                )),
                onSuccess = {
                    promise.resolve(it)
                },
                onFailure = {
                    if (it is RepositoryException) {
                        promise.reject(it.type.value.toString(), "Error while fetching remote: ${it.message}")
                    } else {
                        promise.reject("Error while fetching remote", it.message)
                    }
                }
        )
    }

    @ReactMethod
    fun invalidateCache() {
        // This takes no promise, so JavaScript gets no signal when invalidation finishes or fails.
        repository.invalidate()
    }

    companion object {
        private const val TAG = "Repository"
    }
}
