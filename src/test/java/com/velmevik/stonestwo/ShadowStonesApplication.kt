/*
 * Starts the local test server once and redirects the app to it through a system property. It
 * replaces StonesApplication.onCreate with a version that first does the host's setup and then
 * calls the real method directly. The order matters: the property, Koin, Firebase and WorkManager
 * must all be ready before the app's own onCreate reads them.
 */
package com.velmevik.stonestwo

import android.Manifest
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.FirebaseApp
import org.koin.core.context.stopKoin
import org.robolectric.shadows.ShadowApplication
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import stubserver.StubServer

/** The stand-in backend, started once per test JVM; the app reaches it through stones.api.url. */
object Backend {
    /**
     * StubServer starts on first access only; the system property is set before the value is
     * returned, so anyone who reads the URL also finds the property in place.
     */
    val url: String by lazy { StubServer().start().also { System.setProperty("stones.api.url", it) } }
}

/**
 * Does the host's part before the app's own onCreate, as a device would: the manifest's providers
 * (FirebaseInitProvider, WorkManager's initializer) run and the INTERNET permission is granted,
 * which Robolectric leaves undone. Koin is global, so the previous test's graph is stopped. The
 * runtime's own uncaught-exception handler stands under the app's (Crashlytics ends the process when
 * it finds none): it prints the exception, as threads left over from an earlier test in this JVM
 * may still fail.
 */
@Implements(StonesApplication::class)
class ShadowStonesApplication : ShadowApplication() {
    @RealObject
    private lateinit var app: StonesApplication

    @Implementation
    fun onCreate() {
        // Reading the URL starts the server and sets stones.api.url before the real onCreate reads
        // it.
        Backend.url
        // The real onCreate starts Koin again, and starting it would fail while the previous
        // test's context is still running.
        stopKoin()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("Uncaught in ${thread.name}: ${e.stackTraceToString()}")
        }
        grantPermissions(Manifest.permission.INTERNET)
        FirebaseApp.initializeApp(app)
        // SynchronousExecutor runs enqueued work on the calling thread, so workers finish within
        // the test's own steps.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        // @Direct calls StonesApplication's real onCreate; an ordinary call would reach this
        // shadow again.
        reflector(Original::class.java, app).onCreate()
    }

    @ForType(StonesApplication::class)
    interface Original {
        @Direct
        fun onCreate()
    }
}
