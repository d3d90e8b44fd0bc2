/*
 * Registers the local-storage dependencies in Koin: the preference holders and UI data repository
 * as singletons, one Room database singleton, and the two DAOs drawn from that database.
 */
package com.velmevik.stonestwo.data.local

import android.content.Context
import androidx.room.Room
import com.velmevik.stonestwo.data.local.db.AppDatabase
import com.velmevik.stonestwo.data.local.user.UserPreferences
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

val localModule = module {

    singleOf(::UserPreferences)

    singleOf(::UiDataRepository)

    singleOf(::ShPreferences)

    // Declared as a factory, so every injection asks the shared database for its DAO again rather
    // than caching one.
    factory {
        get<AppDatabase>().reminderDao()
    }
    factory {
        get<AppDatabase>().messagesDao()
    }

    single {
        // Needs a Context already present in the Koin graph.
        Room.databaseBuilder(
            context = get<Context>(),
            klass = AppDatabase::class.java,
            name = "stonecheck.db"
        ).apply {
            //on a downgrade (installed schema version newer than this build's) the database is recreated
            fallbackToDestructiveMigrationOnDowngrade()
        }.build()
    }

}
