/*
 * Koin module that merges the analytics, premium and ad modules and exposes a platforms
 * initializer through its interface.
 */
package com.velmevik.platforms

import com.velmevik.platforms.ad.adModule
import com.velmevik.platforms.analytics.analyticsModule
import com.velmevik.platforms.initialization.AndroidPlatformsInitializer
import com.velmevik.platforms.initialization.PlatformsInitializer
import com.velmevik.platforms.premium.premiumModule

import org.koin.dsl.bind
import org.koin.dsl.module

val platformsModule = module {
    includes(
        analyticsModule,
        premiumModule,
        adModule
    )

    // Factory builds a fresh initializer on every request, resolving its five arguments by type
    // from the merged graph.
    factory {
        AndroidPlatformsInitializer(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    } bind PlatformsInitializer::class
}
