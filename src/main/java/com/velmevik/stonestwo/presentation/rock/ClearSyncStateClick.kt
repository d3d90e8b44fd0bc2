package com.velmevik.stonestwo.presentation.rock

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class ClearSyncStateClick(
    private val viewModel: RockScreenVM,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Null means no sync state, so this dismisses the current one.
        viewModel.syncStateMSF.value = null
    }
}
