package com.velmevik.stonestwo.presentation.rock

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.presentation.ui.theme.NeutralLight
import com.velmevik.stonestwo.utils.clickableBorderless
import com.stonecheck.R
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

internal class SectionLambda(
    private val mainActivity: MainActivity?,
    private val onPhotosClick: (Int?) -> Unit,
    private val viewModel: RockScreenVM
) : Lambda<Unit>(4),
    Function4<ColumnScope, Modifier?, Composer?, Int, Unit> {
    override fun invoke(
        p1: ColumnScope,
        modifier: Modifier?,
        composer: Composer?,
        p4: Int,
    ) {
        // Copy of the incoming flags that may gain the modifier's comparison result.
        var tmpOfFlags = p4
        // Record whether the modifier changed when the caller left it undecided
        if (((p4 and 112) == 0)) {
            // 32 marks the modifier as changed and 16 as unchanged.
            tmpOfFlags = p4 or
                    (if (composer!!.changed(modifier)) 32 else 16)
        }
        // Runs unless the modifier is known unchanged and nothing forces recomposition.
        if (((((tmpOfFlags and 721) xor 144) != 0) || (!composer!!.skipping)) ) {
            // changed shifts the modifier's bits down to SectionActionTitle's first slot, and 384
            // marks actionSlot as static. With 32 for a changed modifier, 32 shr 3 = 4 and 4 and
            // 14 = 4, so SectionActionTitle also sees its modifier as changed.
            SectionActionTitle(
                modifier = modifier!!,
                titleRes = R.string.your_collection,
                actionSlot = composableLambda(
                    composer = composer!!,
                    key = -1073348733, tracked = true, block = object : Lambda<Unit>(3),
                        Function3<RowScope, Composer?, Int, Unit> {
                        override fun invoke(
                            p1: RowScope,
                            composer: Composer?,
                            p3: Int,
                        ) {
                            // Same skip rule as the outer block, applied to the action text on its
                            // own.
                            if (((((p3 and 81) xor 16) != 0) || (!composer!!.skipping)) ) {
                                Text(
                                    text = stringResource(R.string.see_all),
                                    modifier = Modifier.clickableBorderless(
                                        {
                                            // The event is logged before navigating and only when
                                            // mainActivity is present. stoneId is passed as read
                                            // at click time and may be null.
                                            mainActivity?.log("stone_card_view_gallery")
                                            onPhotosClick(viewModel.stoneId)
                                        }),
                                    color = NeutralLight,
                                    fontWeight = FontWeight(400),
                                    fontSize = 14.sp,
                                )
                            } else {
                                composer.skipToGroupEnd()
                            }
                        }
                    }),
                composer = composer,
                changed = (((tmpOfFlags shr 3) and 14) or 384),
                default = 0,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
