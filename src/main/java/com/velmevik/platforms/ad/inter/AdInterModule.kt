package com.velmevik.platforms.ad.inter

import org.koin.dsl.module

/**
 * Koin module that provides one shared InterstitialAd and resolves its premium-status dependency
 * from the graph.
 */
val adInterModule = module {
    single { InterstitialAd(get()) }
}
