/*
 * Registers the gallery destination, whose two path arguments are parsed as Boolean and Int and
 * reach GalleryViewModel through SavedStateHandle.
 */
package com.velmevik.stonestwo.presentation.rock.gallery

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

fun NavGraphBuilder.gallery(
    navController: NavHostController
) {
    // A matching route looks like "gallery/true/42".
    composable(
        route = "gallery/{allowRemoving}/{stoneId}",
        arguments = listOf(
            navArgument("allowRemoving") { type = NavType.BoolType },
            navArgument("stoneId") { type = NavType.IntType },
        )
    ) {
        GalleryScreen(
            onBackClick = {
                navController.popBackStack()
            }
        )
    }
}
