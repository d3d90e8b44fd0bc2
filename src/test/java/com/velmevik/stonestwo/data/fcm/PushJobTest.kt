/*
 * Drives MyFirebaseMessagingService by hand after the app has signed up. A new token must reach
 * the server, as shown by UserPreferences.isFcmTokenSendSuccess. A message is only shown once
 * POST_NOTIFICATIONS is granted, and it appears on the FCM channel. Opening the notification's
 * saved intent relaunches MainActivity, which logs open_push to Firebase and AppMetrica.
 */
package com.velmevik.stonestwo.data.fcm

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ActivityScenario
import com.google.firebase.messaging.RemoteMessage
import com.stonecheck.R
import com.velmevik.platforms.*
import com.velmevik.stonestwo.*
import com.velmevik.stonestwo.data.local.user.UserPreferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*

/** Push messages (job 16): the FCM service from the manifest, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowStore::class, ShadowFirebaseAnalytics::class, ShadowYandexMetrica::class, ShadowAppsFlyer::class])
class PushJobTest {
    // Unlike the analytics test, this one starts with the store flag off, so the value must be set
    // here.
    init { ShadowStore.catalogue = false }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val app = AppDriver(rule)

    private fun message(body: String) = RemoteMessage(Bundle().apply {
        // These are the data keys from which the Firebase SDK builds a notification payload, so
        // the message carries a notification with this body.
        putString("gcm.n.e", "1")
        putString("gcm.n.body", body)
    })

    @Test
    fun newTokenGoesToTheServerAndAMessageIsShownWhoseTapOpensTheApp() {
        app.awaitText("Real stone") // signed up
        val prefs = GlobalContext.get().get<UserPreferences>()
        // Reads the flag's current value by blocking the test thread until the first emission.
        val sent = { runBlocking { prefs.isFcmTokenSendSuccess.first() } }
        assertFalse(sent())
        // Only onCreate runs; the service is never bound or started, so the test calls its
        // callbacks itself.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onNewToken("fcm-token-1")
        // The upload goes over the network, so the looper is stepped until the flag turns true.
        app.advanceUntil { sent() }

        val context = rule.activity.application
        val nm = context.getSystemService(NotificationManager::class.java)!!
        val channel = context.getString(R.string.fcm_notification_channel_id)
        // At this point POST_NOTIFICATIONS has not been granted.
        service.onMessageReceived(message("Not allowed yet")) // no permission: nothing shown
        assertEquals(0, shadowOf(nm).allNotifications.size)
        shadowOf(context).grantPermissions(POST_NOTIFICATIONS)
        service.onMessageReceived(message("New stones in the catalogue"))
        // The shown message is expected under notification id 0.
        val notification = shadowOf(nm).getNotification(0)
        assertEquals(channel, notification.channelId)
        assertEquals("New stones in the catalogue", notification.extras.getCharSequence(Notification.EXTRA_TEXT))
        // Both messages are counted, including the one that was not shown, so push_send is logged
        // before the permission check.
        assertEquals(2, Recorded.names("firebase").count { it == "push_send" })

        // The saved intent of the notification's PendingIntent starts a second scenario, which use
        // closes again.
        ActivityScenario.launch<MainActivity>(shadowOf(notification.contentIntent).savedIntent).use {
            app.advanceUntil { "open_push" in Recorded.names("firebase") }
        }
        assertTrue("open_push" in Recorded.names("appmetrica"))
    }
}
