/*
 * Builds the route to the rock details destination, registers that destination, and wires its
 * callbacks to back navigation and to the gallery and recognition routes.
 */
package com.velmevik.stonestwo.presentation.rock

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.velmevik.stonestwo.utils.navigateSafe

/**
 * Segments go in path order id, mode, stoneAdded, unlike the parameter order: mode "view", id 7
 * and false give "rock/7/view/false".
 */
fun asRockDetailsRoute(mode: String, id: Int, stoneAdded: Boolean) = "rock/$id/$mode/$stoneAdded"

fun NavGraphBuilder.rockDetails(navController: NavHostController) {
    val args = listOf(
        navArgument("id") { type = NavType.IntType },
        navArgument("mode") { type = NavType.StringType },
        navArgument("stoneAdded") { type = NavType.BoolType }
    )
    composable("rock/{id}/{mode}/{stoneAdded}", arguments = args) {
        RockScreen(
            onBackPressed = { navController.popBackStack() },
            onPhotosClick = { navController.navigateSafe("gallery/true/$it") },
            onImagesClick = { navController.navigateSafe("gallery/false/$it") },
            toRecognition = { navController.navigateSafe("recognition/$it") }
        )
    }
}
