/*
 * Compose modifiers that make an element clickable but send each click through its own
 * MultipleEventsCutter, which drops clicks that follow the previous one too closely; the
 * borderless variant only adds an unbounded ripple.
 */
package com.velmevik.stonestwo.utils.singleClick

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.semantics.Role

/**
 * The ripple is unbounded, so it can spread past the element's bounds.
 */
fun Modifier.clickableSingleBorderless(onClick: () -> Unit) = composed(
    factory = {
        val ripple = ripple(bounded = false)

        clickableSingle(
            indication = ripple,
            onClick = onClick
        )
    },
    inspectorInfo = NoInspectorInfo
)

fun Modifier.clickableSingle(
    indication: Indication,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = composed(
    inspectorInfo = NoInspectorInfo
) {
    // remember keeps one cutter, and its last-event time, across recompositions; dropped taps also
    // reset that time, so taps every 300 ms fire only once.
    val singleClick = remember { MultipleEventsCutter.get() }
    clickable(
        enabled = enabled,
        onClickLabel = onClickLabel,
        onClick = { singleClick.processEvent { onClick() } },
        role = role,
        indication = indication,
        interactionSource = remember { MutableInteractionSource() }
    )
}
