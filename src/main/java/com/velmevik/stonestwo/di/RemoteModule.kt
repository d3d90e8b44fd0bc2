/*
 * Sets up the networking graph for Koin: two header interceptors are built into one shared
 * OkHttpClient, which backs a single Retrofit instance that creates every API interface, and the
 * repositories are built from those. The interceptors are factories, but the singleton client
 * resolves them only once, when it is first built. As a result, every API shares the same timeouts
 * and headers.
 */
package com.velmevik.stonestwo.di

import com.velmevik.stonestwo.data.remote.article.ArticlesApi
import com.velmevik.stonestwo.data.remote.article.RemoteArticlesRepository
import com.velmevik.stonestwo.data.remote.auth.AuthApi
import com.velmevik.stonestwo.data.remote.auth.AuthHeaderInterceptor
import com.velmevik.stonestwo.data.remote.classification.ClassificationApi
import com.velmevik.stonestwo.data.remote.locale.LocaleHeaderInterceptor
import com.velmevik.stonestwo.data.remote.rocks.ApiInterface
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.data.remote.zodiac.ZodiacApi
import com.velmevik.stonestwo.domain.articles.ArticleRepository
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val remoteModule = module {
    factory {
        AuthHeaderInterceptor(get())
    }

    factory {
        LocaleHeaderInterceptor(get())
    }

    single {
        OkHttpClient.Builder().apply {
            // Only the write and read timeouts are set, so the connect timeout stays at OkHttp's
            // default.
            writeTimeout(4, TimeUnit.SECONDS)
            readTimeout(4, TimeUnit.SECONDS)
            // Application interceptors run in the order they were added, so the auth header is
            // applied before the locale header.
            interceptors().add(get<AuthHeaderInterceptor>())
            interceptors().add(get<LocaleHeaderInterceptor>())
        }.build()
    }

    // Retrofit rejects a base URL that does not end in "/". The system property stones.api.url,
    // when set, points the app at another server.
    single {
        Retrofit.Builder()
            .baseUrl(System.getProperty("stones.api.url") ?: "https://service.example/api/")
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
    }

    // This is a factory, so each injection calls create again and gets a new proxy, while the
    // other APIs are singletons.
    factory {
        (get<Retrofit>()).create(AuthApi::class.java)
    }

    single {
        (get<Retrofit>()).create(ApiInterface::class.java)
    }

    single {
        // Koin fills each get() by parameter type, so all six dependencies need a definition in
        // some loaded module.
        DataRepository(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    single {
        (get<Retrofit>()).create(ArticlesApi::class.java)
    }

    factory {
        // The bind lets callers ask for ArticleRepository and get a new instance each time.
        RemoteArticlesRepository(get())
    } bind ArticleRepository::class

    single {
        (get<Retrofit>()).create(ZodiacApi::class.java)
    }

    single {
        (get<Retrofit>()).create(ClassificationApi::class.java)
    }
}
