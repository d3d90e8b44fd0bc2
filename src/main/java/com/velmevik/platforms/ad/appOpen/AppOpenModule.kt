/*
 * Koin module registering the app-open ad singletons; three are also bound to an interface type
 * for lookup.
 */
package com.velmevik.platforms.ad.appOpen

import com.velmevik.platforms.ad.appOpen.deferred.AppOpenAdLoader
import com.velmevik.platforms.ad.appOpen.deferred.AppOpenAdPlayerImpl
import com.velmevik.platforms.ad.appOpen.deferred.AppOpenAdRepositoryImpl

import org.koin.dsl.bind
import org.koin.dsl.module

val appOpenModule = module {
    single {
        // Its four constructor arguments are resolved by type from the Koin graph, so each type
        // must be declared in a loaded module.
        AppOpenAdRepositoryImpl(
            get(),
            get(),
            get(),
            get(),
        )
    } bind AppOpenAdRepository::class
    single { AppOpenAdPlayerImpl() } bind AppOpenAdPlayer::class
    single { AppOpenAdLoader(get()) }
    single { BackToAppAdLauncher(get()) } bind BackToAppAdToggler::class
}
