package com.velmevik.platforms.ad.rewInter

import org.koin.dsl.module

/**
 * Koin module that provides one shared RewInterAdLoader, built with a Context taken from the
 * graph.
 */
val adRewInterModule = module {
    single { RewInterAdLoader(get()) }
}
