package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.velmevik.stonestwo.domain.CardUiModel
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

internal class FactsItem(
    private val details: CardUiModel
) : Lambda<Unit>(3),
    Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(
        p1: LazyItemScope,
        composer: Composer?,
        p3: Int,
    ) {
        // Skip only when nothing changed and the composer allows skipping
        if (((((p3 and 81) xor 16) != 0) || (!composer!!.skipping)) ) {
            // default = 1 lets Facts use its own default modifier. changed = 0 reports no argument
            // as known-unchanged, so Facts compares them itself.
            Facts(
                modifier = null,
                chemicalFormula = details.chemicalFormula,
                hardness = details.hardness,
                colors = details.colors,
                composer = composer,
                changed = 0,
                default = 1,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
