/*
 * Builds the app's root Koin module by combining the data, presentation and platforms modules and
 * adding the main view model.
 */
package com.velmevik.stonestwo

import com.velmevik.platforms.platformsModule
import com.velmevik.stonestwo.data.dataModule
import com.velmevik.stonestwo.presentation.presentationModule
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

internal val rootModule = module {
    includes(
        dataModule,
        presentationModule,
        platformsModule
    )

    // The constructor reference lets Koin fill each MainVM parameter from the included modules.
    viewModelOf(::MainVM)
}
