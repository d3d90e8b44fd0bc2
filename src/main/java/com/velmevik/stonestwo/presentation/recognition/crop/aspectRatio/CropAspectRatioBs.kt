/*
 * Renders a vertical menu of crop aspect-ratio choices, followed by a cancel entry, over a
 * full-width background. Each entry is a tappable text label that passes its own string resource
 * id to the single onClick callback, so that id also serves as the option's key. The caller must
 * compare the received Int against the same R.string constants to learn which entry was tapped.
 * The composable keeps no state of its own. Entries appear in declaration order, from original
 * through 9:16, with cancel last.
 */
package com.velmevik.stonestwo.presentation.recognition.crop.aspectRatio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmevik.stonestwo.presentation.ui.components.TopGradient
import com.velmevik.stonestwo.presentation.ui.padding
import com.velmevik.stonestwo.presentation.ui.theme.midnightBlack
import com.velmevik.stonestwo.utils.clickableBorderless
import com.stonecheck.R

/**
 * onClick only ever receives one of the nine R.string ids used below, and it receives one per tap.
 */
@Composable
fun CropAspectRatioBs(onClick: (Int) -> Unit) {
   // TopGradient is emitted before the Column, so the Column is drawn over it inside this Box.
   Box(modifier = Modifier
       .fillMaxWidth()
       .background(MaterialTheme.colorScheme.background),
      contentAlignment = Alignment.TopStart
   ) {
      // Top Gradient Background
      TopGradient()

      // Centering horizontally puts every label and the small bar on the sheet's vertical midline,
      // whatever the label width.
      Column(
         modifier = Modifier.fillMaxWidth(),
         verticalArrangement = Arrangement.Top,
         horizontalAlignment = Alignment.CenterHorizontally
      ) {
         // This is a 32 by 4 dp bar with CircleShape. At a height of 4 dp, CircleShape rounds both
         // ends fully, which gives a pill shape.
         Box(modifier = Modifier
            .padding(padding)
            .size(width = 32.dp, height = 4.dp)
            .background(color = Color(0xFFBBB6C2), shape = CircleShape))

         Text(
            text = stringResource(R.string.original),
            modifier = Modifier
               .padding(top = 4.dp)
               .clickableBorderless {
                  // The callback sends the resource id, not the localized text, so the value the
                  // caller checks stays the same in every language.
                  onClick(R.string.original)
               },
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp,
            color = midnightBlack
         )
         // Each option repeats the same block. To add a ratio, copy a block and give both its text
         // and its onClick argument the new id, and the caller must also handle that id.
         Text(
            text = stringResource(R.string.square),
            modifier = Modifier
               .padding(top = 4.dp)
               .clickableBorderless {
                  onClick(R.string.square)
               },
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp,
            color = midnightBlack
         )
         Text(
            text = stringResource(R.string.ratio_2_3),
            modifier = Modifier
               .padding(top = 4.dp)
               .clickableBorderless {
                  onClick(R.string.ratio_2_3)
               },
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp,
            color = midnightBlack
         )
         Text(
            text = stringResource(R.string.ratio_3_5),
            modifier = Modifier
               .padding(top = 4.dp)
               .clickableBorderless {
                  onClick(R.string.ratio_3_5)
               },
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp,
            color = midnightBlack
         )
         Text(
            text = stringResource(R.string.ratio_3_4),
            modifier = Modifier
               .padding(top = 4.dp)
               .clickableBorderless {
                  onClick(R.string.ratio_3_4)
               },
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp,
            color = midnightBlack
         )
         Text(
            text = stringResource(R.string.ratio_4_5),
            modifier = Modifier
               .padding(top = 4.dp)
               .clickableBorderless {
                  onClick(R.string.ratio_4_5)
               },
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp,
            color = midnightBlack
         )
         Text(
            text = stringResource(R.string.ratio_5_7),
            modifier = Modifier
               .padding(top = 4.dp)
               .clickableBorderless {
                  onClick(R.string.ratio_5_7)
               },
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp,
            color = midnightBlack
         )
         Text(
            text = stringResource(R.string.ratio_9_16),
            modifier = Modifier
               .padding(top = 4.dp)
               .clickableBorderless {
                  onClick(R.string.ratio_9_16)
               },
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp,
            color = midnightBlack
         )
         // navigationBarsPadding comes before the 4 dp and 6 dp padding. This keeps the last entry
         // clear of the system navigation bar, and the 6 dp bottom gap is added on top of that
         // inset.
         Text(
            text = stringResource(R.string.cancel),
            modifier = Modifier
               .navigationBarsPadding()
               .padding(top = 4.dp, bottom = 6.dp)
               .clickableBorderless {
                  // Cancel has no separate dismiss callback. It goes through the same onClick, so
                  // the caller has to treat R.string.cancel differently from the ratio ids.
                  onClick(R.string.cancel)
               },
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp,
            color = midnightBlack
         )
      }
   }
}
