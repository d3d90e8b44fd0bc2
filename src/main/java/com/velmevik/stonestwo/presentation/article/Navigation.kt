/*
 * Registers the article details destination. The id path segment is parsed as a Long, and that is
 * the "id" argument ArticleViewModel reads from its saved state.
 */
package com.velmevik.stonestwo.presentation.article

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.composable

fun NavGraphBuilder.articleDetails(navController: NavHostController) {
    composable(
        route = "article/{id}",
        arguments = listOf(navArgument("id") { type = NavType.LongType })
    ) {
        // Going back pops the navigation back stack.
        ArticleScreen(
            onBackPressed = {
                navController.popBackStack()
            }
        )
    }
}
