/*
 * Handles messages and token refreshes from Firebase Cloud Messaging. Each incoming message is
 * logged to analytics, and a message whose notification has a body becomes a system notification
 * that opens MainActivity when tapped. A new token is handed to AuthRepository. The notification
 * channel is created on first display if missing, and nothing is posted unless POST_NOTIFICATIONS
 * is granted.
 */
package com.velmevik.stonestwo.data.fcm

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.velmevik.platforms.analytics.log.AnalyticsManagerImpl
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.remote.auth.AuthRepository
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.stonecheck.R
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import timber.log.Timber

/**
 * The opt-in is needed because getKoinScope is marked as an internal Koin API.
 */
@OptIn(KoinInternalApi::class)
class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMessagingService-TAG."
        /**
         * The click intent gets this string as both the extra's key and its value.
         */
        private const val FCM_NOTIFICATION_CLICK_BUNDLE_KEY = "FCM_NOTIFICATION_CLICK_BUNDLE_KEY"
    }

    private val notificationManagerCompat by lazy {
        NotificationManagerCompat.from(this)
    }
    private val channelId by lazy {
        this.getString(R.string.fcm_notification_channel_id)
    }
    /**
     * Resolved from the Koin scope only on first access; SYNCHRONIZED keeps two threads from
     * creating it twice.
     */
    private val authRepository: AuthRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        this.getKoinScope().get()
    }
    private val allAnalyticsLogger: AnalyticsManagerImpl by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        this.getKoinScope().get()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("$TAG onMessageReceived()\nFrom: ${remoteMessage.from}")
        // Logged for every message, even one that shows no notification.
        allAnalyticsLogger.log("push_send")
        if (remoteMessage.data.isNotEmpty()) {
            Timber.d("$TAG onMessageReceived()\nMessage data payload: ${remoteMessage.data}")
        }
        // Data-only messages, or notifications without a body, are only logged.
        remoteMessage.notification?.let { notification ->
            Timber.d("$TAG onMessageReceived()\nMessage Notification Body: ${notification.body}")
            notification.body?.let {
                showNotification(this, notificationManagerCompat, message = it)
            }
        }
    }

    override fun onNewToken(token: String) {
        Timber.d("$TAG onNewToken()\nRefreshed token: $token")
        authRepository.sendFcmToken(token)
    }

    private fun showNotification(context: Context, notificationManagerCompat: NotificationManagerCompat, message: String) {
        val notificationIntent = Intent(context, MainActivity::class.java).apply {
            putExtra(FCM_NOTIFICATION_CLICK_BUNDLE_KEY, FCM_NOTIFICATION_CLICK_BUNDLE_KEY)
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one PendingIntent
        // and its extras are replaced.
        val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_crystal)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(soundUri)
            .setContentIntent(pendingIntent)

        // The channel is built only when absent, so an existing channel keeps its current
        // settings.
        val existingChannel = notificationManagerCompat.getNotificationChannel(channelId)
        if (existingChannel == null) {
            val channel = NotificationChannelCompat.Builder(
                channelId,
                NotificationManagerCompat.IMPORTANCE_DEFAULT,
            ).also {
                it.setName("FCM notification channel")
                it.setDescription("FCM notification channel")
            }.build()
            notificationManagerCompat.createNotificationChannel(channel)
        }
        // This check comes after channel creation, so the channel is registered even when the
        // notification is dropped.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            Timber.e("$TAG showNotification()\nManifest.permission.POST_NOTIFICATIONS not granted")
            return
        }
        // The fixed id 0 makes each new push replace the previous notification instead of
        // stacking.
        notificationManagerCompat.notify(0, builder.build())
    }
}
