/*
 * Defines a Koin module that merges the local and remote modules and registers five repositories
 * and notification helpers as shared singletons.
 */
package com.velmevik.stonestwo.data

import com.velmevik.stonestwo.data.local.localModule
import com.velmevik.stonestwo.data.notifications.RemindMeAlarmManager
import com.velmevik.stonestwo.data.notifications.RemindMeNotificationManager
import com.velmevik.stonestwo.data.remote.auth.AuthRepository
import com.velmevik.stonestwo.data.repository.NavigationRepository
import com.velmevik.stonestwo.data.repository.ReminderRepository
import com.velmevik.stonestwo.di.remoteModule
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

val dataModule: Module = module {
    // Including these modules lets Koin resolve the constructor parameters of the singletons
    // below.
    includes(localModule, remoteModule)

    // singleOf builds one instance on first request and fills its constructor arguments from the
    // graph.
    singleOf(::AuthRepository)
    singleOf(::NavigationRepository)
    singleOf(::ReminderRepository)
    singleOf(::RemindMeAlarmManager)
    singleOf(::RemindMeNotificationManager)
}
