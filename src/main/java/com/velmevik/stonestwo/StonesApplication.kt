/*
 * Starts the app process by planting a Crashlytics-backed Timber tree, starting Koin with the root
 * module, and then initializing analytics.
 */
package com.velmevik.stonestwo

import android.app.Application
import com.velmevik.platforms.analytics.firebase.CrashlyticsTree
import com.velmevik.platforms.initialization.PlatformsInitializer
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import timber.log.Timber

class StonesApplication : Application() {
    /**
     * This is injected lazily, so it resolves on first access and must not be read before
     * startKoin runs.
     */
    private val platformsInitializer: PlatformsInitializer by inject()

    override fun onCreate() {
        super.onCreate()

        Timber.plant(CrashlyticsTree())

        startKoin {
            androidLogger(level = Level.INFO)
            androidContext(this@StonesApplication)
            modules(rootModule)
        }

        // This must come after startKoin, because this first read triggers the lazy injection.
        platformsInitializer.initAnalytics(this)
    }
}
