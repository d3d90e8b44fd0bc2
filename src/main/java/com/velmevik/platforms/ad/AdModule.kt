/*
 * Koin module that gathers the appOpen, inter and rewInter ad modules and registers one shared
 * AdInitializer.
 */
package com.velmevik.platforms.ad

import com.velmevik.platforms.ad.appOpen.appOpenModule
import com.velmevik.platforms.ad.init.AdInitializer
import com.velmevik.platforms.ad.inter.adInterModule
import com.velmevik.platforms.ad.rewInter.adRewInterModule

import org.koin.dsl.module

val adModule = module {
    includes(
        appOpenModule,
        adInterModule,
        adRewInterModule
    )

    // Single keeps one instance per container, so every caller shares it; its three arguments
    // resolve by type.
    single {
        AdInitializer(
            get(),
            get(),
            get()
        )
    }
}
