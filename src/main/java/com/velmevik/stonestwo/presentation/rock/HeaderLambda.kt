package com.velmevik.stonestwo.presentation.rock

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.velmevik.stonestwo.domain.dataLoading.UIState
import kotlin.io.updateChangedFlags
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

// Restart lambda that calls Header again with the captured arguments on recomposition.
internal class HeaderLambda(
    private val modifier: Modifier?,
    private val name: String,
    private val cost: String,
    private val isFavorite: Boolean,
    private val syncState: UIState?,
    private val onFavouriteClick: () -> Unit,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) : Lambda<Unit>(2), Function2<Composer?, Int, Unit> {
    override fun invoke(
        composer: Composer?,
        p1: Int,
    ) {
        // Bit 0 is set on the captured flags so the re-run Header recomposes instead of skipping.
        // defaultFlags pass through unchanged, so the same parameters fall back to their defaults
        // again.
        Header(
            modifier = modifier,
            name = name,
            cost = cost,
            isFavorite = isFavorite,
            syncState = syncState,
            onFavouriteClick = onFavouriteClick,
            composer = composer,
            changed = updateChangedFlags((changedFlags) or 1),
            default = defaultFlags,
        )
    }
}
