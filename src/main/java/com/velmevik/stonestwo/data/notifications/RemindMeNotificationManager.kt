/*
 * Turns a due reminder into a posted notification. notifyReminder first gates the level reminder
 * types on the collection size stored in preferences and on one-time shown flags. It then picks
 * the body text from string resources and builds a MainActivity intent wrapped in a per-reminder
 * PendingIntent. It posts the notification on a high-importance channel that it creates on first
 * use. Posting happens only when POST_NOTIFICATIONS is granted; otherwise a Toast asks the user to
 * change the setting, and null or unrecognised types produce no notification.
 */
package com.velmevik.stonestwo.data.notifications

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.velmevik.platforms.analytics.log.AnalyticsManager
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.local.ShPreferences
import com.velmevik.stonestwo.data.repository.ReminderRepository
import com.stonecheck.R
import timber.log.Timber

/**
 * All collaborators are passed in; ReminderReceiver obtains this class through Koin rather than
 * constructing it.
 */
class RemindMeNotificationManager(
    private val context: Context,
    private val shPreferences: ShPreferences,
    private val reminderRepository: ReminderRepository,
    private val analyticsManager: AnalyticsManager,
) {

    companion object {
        /**
         * Each reminder adds its id to this request code, so with FLAG_UPDATE_CURRENT a new
         * notification rewrites only its own reminder's pending intent, and earlier notifications
         * keep their type.
         */
        private const val REQUEST_CODE = 1
    }

    /**
     * Resolved on the first call that reaches the granted branch and reused for the channel check,
     * channel creation and notify.
     */
    private val notificationManagerCompat: NotificationManagerCompat by lazy { NotificationManagerCompat.from(context) }

    /**
     * The id both identifies the reminder in the repository and serves as the notification id, and
     * trigger only feeds the analytics event name.
     */
    fun notifyReminder(id: Int, type: String?, trigger: String) {
        // This first stage only decides whether to go on. Types absent from it, including null,
        // pass straight through and are rejected later when no text is found for them.
        when (type) {
            "REMINDER_TYPE_LEVEL_1_DAY_AFTER_INSTALL" -> {
                with(reminderRepository) {
                    // The install reminder is removed from the repository whether or not it is
                    // shown. It shows only while the stored collection size is 10 or less, and a
                    // missing key counts as 0.
                    remove(reminderId = id)
                    if (shPreferences.mPrefs.getInt("COLLECTION_SIZE_PREF", 0) <= 10) {
                        /* nothing */
                    } else {
                        return
                    }

                }
            }

            "REMINDER_TYPE_LEVEL_EVERY_2_DAYS", "REMINDER_TYPE_LEVEL_EVERY_3_DAYS",
            "REMINDER_TYPE_LEVEL_EVERY_7_DAYS", "REMINDER_TYPE_LEVEL_EVERY_14_DAYS",
            "REMINDER_TYPE_FUNCTIONAL" -> { /* nothing */ }

            "REMINDER_TYPE_LEVEL_1_DAY_AFTER_EXPERT" -> {
                with(reminderRepository) {
                    remove(reminderId = id)
                    val stoneIdsSize = shPreferences.mPrefs.getInt("COLLECTION_SIZE_PREF", 0)
                    val mPrefs = shPreferences.mPrefs
                    // Example: a size of 25 with the flag unset sets the flag, calls
                    // rescheduleTodayRemindersPlusDays and goes on to show the text. The next call
                    // of this type finds the flag set and returns silently, as does any size
                    // outside 21..30.
                    if (stoneIdsSize in 21..30
                        && !mPrefs.getBoolean(
                            "REMINDER_LEVEL_1_DAY_AFTER_EXPERT_SHOWN_PREF",
                            false
                        )
                    ) {
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so the next call already sees the flag.
                        mPrefs.edit().putBoolean("REMINDER_LEVEL_1_DAY_AFTER_EXPERT_SHOWN_PREF", true)
                            .apply()
                    } else {
                        return
                    }
                    // Reached only after the flag has just been set; every return above skips it.
                    rescheduleTodayRemindersPlusDays()
                }
            }

            "REMINDER_TYPE_LEVEL_1_DAY_AFTER_PROFESSIONAL" -> {
                with(reminderRepository) {
                    remove(reminderId = id)
                    val stoneIdsSize = shPreferences.mPrefs.getInt("COLLECTION_SIZE_PREF", 0)
                    val mPrefs = shPreferences.mPrefs
                    // Same pattern as the expert case with the 11..20 band and its own flag; a
                    // size of 20 qualifies here, while 21 qualifies only for expert.
                    if (stoneIdsSize in 11..20 && !mPrefs.getBoolean(
                            "REMINDER_LEVEL_1_DAY_AFTER_PROFESSIONAL_SHOWN_PREF",
                            false
                        )
                    ) {
                        mPrefs.edit()
                            .putBoolean("REMINDER_LEVEL_1_DAY_AFTER_PROFESSIONAL_SHOWN_PREF", true)
                            .apply()
                    } else {
                        return
                    }
                    rescheduleTodayRemindersPlusDays()
                }
            }

            "REMINDER_TYPE_LEVEL_1_DAY_AFTER_GURU" -> {
                with(reminderRepository) {
                    remove(reminderId = id)
                    val mPrefs = shPreferences.mPrefs
                    // An open-ended band where 31 qualifies and 30 does not, so the three level
                    // bands 11..20, 21..30 and above 30 never overlap.
                    if (shPreferences.mPrefs.getInt("COLLECTION_SIZE_PREF", 0) > 30
                        && !mPrefs.getBoolean("REMINDER_LEVEL_1_DAY_AFTER_GURU_SHOWN_PREF", false)
                    ) {
                        mPrefs.edit().putBoolean("REMINDER_LEVEL_1_DAY_AFTER_GURU_SHOWN_PREF", true)
                            .apply()
                    } else {
                        return
                    }
                    rescheduleTodayRemindersPlusDays()
                }
            }
        }

        // Only functional reminders get an array resource, picked at random from nine topic
        // arrays. The id is also passed to MainActivity and is null for every other type.
        val typeResId = when (type) {
            "REMINDER_TYPE_FUNCTIONAL" -> {
                val defaultTypesResIds = listOf(
                    R.array.user_retention_promotions,
                    R.array.zodiac_signs_features,
                    R.array.healing_stones_features,
                    R.array.identification_features,
                    R.array.new_features,
                    R.array.educational_content,
                    R.array.subscription_benefits,
                    R.array.new_collections,
                    R.array.limited_time_special_offers,
                )
                defaultTypesResIds.random()
            }

            else -> null
        }

        // A null type, or any type missing from this list, yields null, and the method returns
        // before building anything.
        val typeStringRes = type?.let {
            when (type) {
                "REMINDER_TYPE_FUNCTIONAL" -> {
                    // A second random pick takes one string from the chosen array as the body
                    // text, so two functional reminders from the same array can still differ.
                    typeResId?.let { context.resources.getStringArray(it).random() }
                }

                "REMINDER_TYPE_LEVEL_1_DAY_AFTER_INSTALL" -> context.resources.getString(R.string.reminder_level_1_day_after_install)
                "REMINDER_TYPE_LEVEL_EVERY_2_DAYS" -> context.resources.getString(R.string.reminder_level_every_2_days)
                "REMINDER_TYPE_LEVEL_EVERY_3_DAYS" -> context.resources.getString(R.string.reminder_level_every_3_days)
                "REMINDER_TYPE_LEVEL_EVERY_7_DAYS" -> context.resources.getString(R.string.reminder_level_every_7_days)
                "REMINDER_TYPE_LEVEL_EVERY_14_DAYS" -> context.resources.getString(R.string.reminder_level_every_14_days)
                "REMINDER_TYPE_LEVEL_1_DAY_AFTER_EXPERT" -> context.resources.getString(R.string.reminder_level_1_day_after_expert)
                "REMINDER_TYPE_LEVEL_1_DAY_AFTER_PROFESSIONAL" -> context.resources.getString(R.string.reminder_level_1_day_after_professional)
                "REMINDER_TYPE_LEVEL_1_DAY_AFTER_GURU" -> context.resources.getString(R.string.reminder_level_1_day_after_guru)
                else -> null
            }
        } ?: return

        // MainActivity receives both the raw type and the functional array id, which is a null
        // extra for non-functional types.
        val contentIntent = Intent(context, MainActivity::class.java).apply {
            putExtra("REMINDER_TYPE_RES_ID_KEY", typeResId)
            action = Intent.ACTION_VIEW
            putExtra("REMINDER_TYPE_KEY", type)
        }

        // With FLAG_UPDATE_CURRENT the extras of this call replace those of an earlier intent with
        // the same request code. FLAG_IMMUTABLE makes fill-in extras from whoever sends it be
        // ignored.
        val pendingIntent = PendingIntent.getActivity(
            context, REQUEST_CODE + id, contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        Timber.i(
            "RemindMeNotificationManager-TAG, notifyReminder()\n" +
                    "reminderId: $id\n" +
                    "reminderType: $type\n" +
                    "trigger: $trigger\n" +
                    "contentIntent: $contentIntent\n" +
                    "pendingIntent: $pendingIntent"
        )

        // The builder targets the same channel id that the granted branch makes sure exists before
        // notify is called.
        val builder = NotificationCompat.Builder(context, "STONECHECK_REMINDER_CHANNEL_ID")
            .setSmallIcon(R.drawable.ic_diamond)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(typeStringRes)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)
            .setCategory(Notification.CATEGORY_REMINDER)
            .setAutoCancel(true)

        // Without the permission nothing is posted and no analytics event is logged; a long Toast
        // is shown instead. By this point the first stage has already removed install and level
        // reminders.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Toast.makeText(
                context,
                context.getString(R.string.please_change_notification_permission_in_settings),
                Toast.LENGTH_LONG
            ).show()
        } else {
            Timber.i("RemindMeNotificationManager-TAG, notifyReminder()\nPermission granted")
            // The channel is created only when absent, so later calls skip creation, and edits to
            // its name or importance here would not reach a channel that already exists.
            if (notificationManagerCompat.getNotificationChannel("STONECHECK_REMINDER_CHANNEL_ID") == null) {
                val name = "Stonecheck reminder notification channel"
                val descriptionText = "Stonecheck reminder notification channel"

                val channel = NotificationChannelCompat
                    .Builder("STONECHECK_REMINDER_CHANNEL_ID", NotificationManagerCompat.IMPORTANCE_HIGH)
                    .setName(name)
                    .setDescription(descriptionText)
                    .build()

                notificationManagerCompat.createNotificationChannel(channel)
            }
            // With the trigger "AlarmManager" from ReminderReceiver the event is
            // "AlarmManager_local_push_send", logged just before the notification is posted.
            analyticsManager.log("${trigger}_local_push_send")
            // Using the reminder id as the notification id means a repeated reminder replaces its
            // own earlier notification instead of stacking beside it.
            notificationManagerCompat.notify(id, builder.build())
        }
    }

}
