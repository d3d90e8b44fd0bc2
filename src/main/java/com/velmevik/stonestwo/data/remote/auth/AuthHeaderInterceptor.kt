/*
 * Adds a token Authorization header to each outgoing request whenever a saved user token exists.
 * On any 401 reply, with or without a token, it calls saveUserTokenAsync on the same preferences
 * and then returns the response unchanged.
 */
package com.velmevik.stonestwo.data.remote.auth

import com.velmevik.stonestwo.data.local.user.UserPreferences
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor(
    val userPreferences: UserPreferences
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = userPreferences.userToken
        token?.let {
            val original = chain.request()
            val builder = original.newBuilder().apply {
                // An Authorization header already set on the request is kept, so a single call can
                // send its own credentials.
                if (original.headers["Authorization"] == null) {
                    addHeader("Authorization", "Token $it")
                }
            }
            val request = builder.build()
            val response = chain.proceed(request)
            if (response.code == 401) {
                userPreferences.saveUserTokenAsync()
            }
            return response
        } ?: run {
            val original = chain.request()
            val response = chain.proceed(original)
            if (response.code == 401) {
                userPreferences.saveUserTokenAsync()
            }
            return response
        }
    }
}
