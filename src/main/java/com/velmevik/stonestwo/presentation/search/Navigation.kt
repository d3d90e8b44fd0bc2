/*
 * Registers the search screen in the navigation graph under search/{tagId}. Back presses pop the
 * back stack, and stone taps open the rock details route.
 */
package com.velmevik.stonestwo.presentation.search

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.velmevik.stonestwo.presentation.rock.asRockDetailsRoute
import com.velmevik.stonestwo.utils.navigateSafe

/**
 * Declared as a NavGraphBuilder extension so a NavHost builder block can add this destination by
 * calling search(navController).
 */
fun NavGraphBuilder.search(navController: NavHostController) {
    // tagId is declared as a Long argument, so it must be read back as a Long.
    composable(route = "search/{tagId}", arguments = listOf(navArgument("tagId") { type = NavType.LongType })) {
        // Rock clicks open the details route in collection mode with stoneAdded false, passing
        // the clicked id.
        SearchScreen(
            onBackPressed = { navController.popBackStack() },
            onStoneClick = { navController.navigateSafe(asRockDetailsRoute(mode = "COLLECTION_MODE", id = it, stoneAdded = false)) }
        )
    }
}
