/*
 * Sets the Accept-Language header on each outgoing request to the language code of the app's
 * current top locale, unless the request already carries one.
 */
package com.velmevik.stonestwo.data.remote.locale

import android.app.Application
import okhttp3.Interceptor
import okhttp3.Response

class LocaleHeaderInterceptor(
    val application: Application
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Index 0 is the highest-priority locale in the configuration's list.
        val locale = application.resources.configuration.locales.get(0)
        val language = locale.language
        val original = chain.request()
        val builder = original.newBuilder().apply {
            if (original.headers["Accept-Language"] == null) {
                addHeader("Accept-Language", language)
            }
        }
        val request = builder.build()
        return chain.proceed(request)
    }
}
