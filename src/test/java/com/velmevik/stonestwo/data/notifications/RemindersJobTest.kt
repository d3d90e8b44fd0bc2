/*
 * Takes a free user to home, taps Allow and answers the system permission request through
 * Robolectric's shadows. A reminder is then looked for in three places: a ReminderDao row, an
 * unfinished WorkManager work tagged with its id, and an alarm whose live PendingIntent has that
 * id as request code. One test follows granting, delivery by alarm and by work, removal under
 * premium, and level reminders chosen by collection size. The other follows denials across
 * restarts in the same process.
 */
package com.velmevik.stonestwo.data.notifications

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.provider.Settings
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.stonecheck.R
import com.velmevik.platforms.*
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.*
import com.velmevik.stonestwo.data.local.db.dao.ReminderDao
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*

/** Notification permission on home and the reminders (job 15). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowStore::class])
class RemindersJobTest {
    // Like PushJobTest, these tests start with the store flag off.
    init { ShadowStore.catalogue = false }

    @get:Rule
    val rule = nextStartComposeRule()
    private val app = AppDriver(rule)
    // These are getters because rule.activity changes after each next().
    private val context get() = rule.activity.application
    private val nm get() = context.getSystemService(NotificationManager::class.java)!!
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java)!!).scheduledAlarms
    private val koin get() = GlobalContext.get()

    private fun toHomeAndAllow() {
        app.passOnboardingPages()
        app.awaitText("Allow notifications")
        app.tap("Allow")
    }

    /** The system's permission dialog, answered by the user. */
    private fun answer(granted: Boolean) {
        // The request is only recorded after the app asks for the permission, so the looper is
        // stepped until it is there.
        app.advanceUntil { shadowOf(rule.activity).lastRequestedPermission != null }
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The shadow's grant state is set before the callback, so the app's own permission checks
        // agree with the answer it receives.
        if (granted) shadowOf(context).grantPermissions(POST_NOTIFICATIONS) else shadowOf(context).denyPermissions(POST_NOTIFICATIONS)
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED.
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(if (granted) 0 else -1))
        app.advanceUntil { true }
    }

    // Maps each row's id to its type.
    private fun rows() = runBlocking { koin.get<ReminderDao>().getAllReminders() }.associate { it.id to it.type }
    /** A scheduled alarm whose PendingIntent is still live (cancelling it removes the alarm on a device). */
    private fun alarmOf(id: Int) = alarms.firstOrNull { shadowOf(it.operation).run { requestCode == id && !isCanceled } }
    // Works that were cancelled or finished are filtered out, so a removed reminder yields an
    // empty list.
    private fun work(id: Int) = WorkManager.getInstance(context).getWorkInfosByTag("$id").get().filter { !it.state.isFinished }
    // Gives null when no notification with this id exists.
    private fun text(id: Int) = shadowOf(nm).getNotification(id)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    private fun awaitNotification(id: Int, textResId: Int) =
        app.advanceUntil { text(id) == context.getString(textResId) }

    private fun profileWith(collectionSize: Int) {
        val data = koin.get<DataRepository>()
        // Waits until the profile has loaded, then replaces it through the mutable flow with only
        // the collection size changed.
        app.advanceUntil { data.profileSF.value != null }
        data.profileMSF.value = data.profileSF.value!!.copy(collectionSize = collectionSize)
    }

    @Test
    fun grantedOnHomeSchedulesRemindersThatAlarmsAndWorkDeliverPremiumRemovesThemLevelsFollowTheCollection() {
        toHomeAndAllow()
        answer(granted = true)
        // Per reminder: a Room row, a periodic work (back to ENQUEUED after its first run) and an alarm.
        app.advanceUntil { (1..5).all { it in rows() && work(it).singleOrNull()?.state == WorkInfo.State.ENQUEUED && alarmOf(it) != null } }
        // Rows 1 to 5 are all present by now; row 2 must be the two-day level reminder.
        assertEquals("REMINDER_TYPE_LEVEL_EVERY_2_DAYS", rows()[2])
        // The notification channel exists once the permission is granted; "!!" fails the test
        // otherwise.
        nm.getNotificationChannel(context.getString(R.string.fcm_notification_channel_id))!!

        // The existing notifications are cleared, so the texts awaited next can only come from
        // these deliveries.
        nm.cancelAll()
        // Sending the PendingIntent stands in for the alarm firing.
        alarmOf(2)!!.operation!!.send()
        awaitNotification(2, R.string.reminder_level_every_2_days)
        // Marks the periodic delay as met, so work 3 runs its next period and posts its
        // notification.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setPeriodDelayMet(work(3).single().id)
        awaitNotification(3, R.string.reminder_level_every_3_days)

        koin.get<PremiumStatusProvider>().setIsPremium(true)
        app.advanceUntil { rows().isEmpty() }
        // Ids 1 to 6 are checked, 6 included.
        for (id in 1..6) {
            assertNull("$id", alarmOf(id))
            assertEquals(emptyList<WorkInfo>(), work(id))
        }

        // Free again: level reminders follow the profile's collection size (the test's WorkManager
        // runs a periodic work's first period at once, so each is delivered right away).
        koin.get<PremiumStatusProvider>().setIsPremium(false)
        // With 15, reminder 7 is delivered and neither 8 nor 9 appears; 25 brings 8 and 35 brings
        // 9.
        profileWith(collectionSize = 15)
        awaitNotification(7, R.string.reminder_level_1_day_after_professional)
        assertNull(text(8) ?: text(9))
        profileWith(collectionSize = 25)
        awaitNotification(8, R.string.reminder_level_1_day_after_expert)
        profileWith(collectionSize = 35)
        awaitNotification(9, R.string.reminder_level_1_day_after_guru)
    }

    @Test
    fun deniedSchedulesNothingTheNextStartAsksAgainAndOnlyAfterAPermanentDenialOpensTheAppSettings() {
        toHomeAndAllow()
        // The first request is kept so that a later request can be told apart from it by identity.
        val asked = shadowOf(rule.activity).lastRequestedPermission.also { answer(granted = false) }
        assertFalse(app.shows("Allow notifications"))
        // Apart from id 6, a denial leaves no reminder rows.
        assertEquals(emptySet<Int>(), rows().keys - 6)
        assertNull(nm.getNotificationChannel(context.getString(R.string.fcm_notification_channel_id)))

        // Denied once, the system now asks for a rationale: at the next start Allow asks again, once
        // however often the screen is drawn while the system asks.
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true)
        // Relaunches the activity in the same process, so stored state from the first run remains.
        rule.activityRule.next()
        toHomeAndAllow()
        app.advanceUntil { shadowOf(rule.activity).lastRequestedPermission.let { it != null && it !== asked } }
        val again = shadowOf(rule.activity).lastRequestedPermission
        // Leaving for the history screen redraws home's surroundings; the request must still be
        // the same object, so Allow asked only once.
        app.tap(context.getString(R.string.my_history_title))
        assertSame(again, shadowOf(rule.activity).lastRequestedPermission)
        answer(granted = false)

        // Denied for good, no rationale: at the next start Allow opens the app's settings.
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, false)
        rule.activityRule.next()
        toHomeAndAllow()
        // Drains the started activities until one opens this app's details settings.
        assertTrue(generateSequence { shadowOf(rule.activity).nextStartedActivity }.any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })
        // Even after the settings screen opens, no reminder rows exist beyond id 6.
        assertEquals(emptySet<Int>(), rows().keys - 6)
    }
}
