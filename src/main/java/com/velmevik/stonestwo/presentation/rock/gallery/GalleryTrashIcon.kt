/*
 * Draws the trash drawable as a decorative icon that accessibility services do not announce.
 */
package com.velmevik.stonestwo.presentation.rock.gallery

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.stonecheck.R

@Composable
fun GalleryTrashIcon(
) {
    Icon(
        painter = painterResource(id = R.drawable.ic_trash),
        contentDescription = null
    )
}
