/*
 * Builds two store links for the running app from its package name: a market: deep link and an
 * https web address.
 */
package com.velmevik.stonestwo.data.googlePlay

import android.app.Activity

class GooglePlayMarket {

    class App(
        val deeplink: String,
        val url: String
    ) {
        companion object {
            fun generateAppLinks(context: Activity): App {
                return App(
                    deeplink = "market://details?id=${context.packageName}",
                    url = "https://play.google.com/store/apps/details?id=${context.packageName}"
                )
            }
        }
    }
}
