/*
 * Fetches workouts over the network. It looks up the GraphQL query for WORKOUT, builds a request
 * from it and sends the request through the HTTP client. It then maps each of the client's three
 * callback outcomes to the caller's onSuccess or onFailure.
 */
package com.belravio.repository

import android.content.Context
import com.belravio.http.GraphQlHelper
import com.belravio.http.HttpClient
import com.belravio.http.RequestFactory
import okhttp3.Request

class RemoteSource(
        context: Context,
        private val graphQlHelper: GraphQlHelper,
        private val requestFactory: RequestFactory,
        private val httpLayer: HttpClient
) : DataSource<String>(context) {

    override fun getWorkouts(onSuccess: (String) -> Unit, onFailure: (error: Error) -> Unit) {
        val query = graphQlHelper.queryFor(WorkoutType.WORKOUT.toString())
        // Without a query, no request is sent and the caller gets a GENERIC failure at once.
        if (query == null) {
            onFailure(RepositoryException.create(message = "No query available for ${WorkoutType.WORKOUT}"))
            return
        }
        val request = requestFactory.graphqlQuery(query)
        sendRequest(request, onSuccess, onFailure)
    }

    private fun sendRequest(request: Request, onSuccess: (String) -> Unit, onFailure: (error: Error) -> Unit) {
        httpLayer.sendRequest(request, object : HttpClient.ResponseCallback {
            override fun onResponse(statusCode: Int, responseBody: String?) {
                // Only status 200 with a non-null body counts as success. Any other code,
                // including 204, fails with the code and the raw body in the message.
                if (statusCode == 200) {
                    if (responseBody != null) {
                        onSuccess(responseBody)
                    } else {
                        onFailure(RepositoryException.create(message = "Cannot read null response"))
                    }
                } else {
                    onFailure(RepositoryException.create(message = "Request failed with code: $statusCode ; response: $responseBody"))
                }
            }

            // An unauthorized response becomes a GENERIC failure with its own fixed message.
            override fun onUnauthorized() {
                onFailure(RepositoryException.create(message = "User logged out"))
            }

            override fun onFailure(e: Exception) {
                // Passing the exception as the cause lets create classify an UnknownHostException
                // as INTERNET; every other exception becomes GENERIC.
                onFailure(RepositoryException.create(cause = e))
            }
        })
    }
}
