/*
 * A two-case enum with no fields, passed along with an app-open load to pick what follows it.
 */
package com.velmevik.platforms.ad.appOpen.deferred

/**
 * What AppOpenAdRepositoryImpl does with an app-open ad once it is obtained: keep it, or show it.
 */
enum class OnLoadDoneAction {
    Cache,
    Show,
}
