/*
 * Registers the "notRecognized" screen, reading a string uri and an int id from the route and
 * passing three navigation callbacks into NotRecognizedResults.
 */
package com.velmevik.stonestwo.presentation.recognition.notRecognized

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.velmevik.stonestwo.utils.navigateSafe

fun NavGraphBuilder.notRecognized(navController: NavHostController) {
    composable(
        route = "notRecognized/{uri}/{id}",
        arguments = listOf(
            navArgument("uri") {
                type = NavType.StringType
            },
            navArgument("id") {
                type = NavType.IntType
            },
        )
    ) { backStackEntry ->
        val uri = requireNotNull(backStackEntry.arguments?.getString("uri"))
        // getInt returns a primitive, so this check fails only when the arguments bundle itself is
        // null.
        val id = requireNotNull(backStackEntry.arguments?.getInt("id"))
        // Callbacks go in order: back pops the stack, tutorial opens "recognitionTutorial", and
        // retry opens "recognition/$id" after popping back to "home".
        NotRecognizedResults(
            uri,
            { navController.popBackStack() },
            { navController.navigateSafe("recognitionTutorial") },
            { navController.navigateSafe("recognition/$id"){ popUpTo("home") } },
        )
    }
}
