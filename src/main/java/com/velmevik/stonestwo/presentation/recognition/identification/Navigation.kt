/*
 * Registers the identification screen under a route that carries the encoded image uri and a stone
 * id, and builds that route for callers. Each outcome of the screen navigates onward while popping
 * back to home, so the identification screen does not stay on the back stack.
 */
package com.velmevik.stonestwo.presentation.recognition.identification

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.velmevik.stonestwo.presentation.rock.asRockDetailsRoute

fun asIdentificationRoute(id: Int, uri: String): String {
    // The uri is encoded so that its slashes stay inside one path segment.
    return "identification/${Uri.encode(uri)}/$id"
}

fun NavGraphBuilder.identification(navController: NavHostController) {
    composable(
        "identification/{uri}/{id}",
        listOf(
            navArgument("uri") { type = NavType.StringType },
            navArgument("id") {type = NavType.IntType}
        )
    ) {
        IdentificationScreen(
            onStoneAdded = { id ->
                if (id != -1) {
                    val route = asRockDetailsRoute("COLLECTION_MODE", id, true)
                    navController.navigate(route) {
                        popUpTo("home")
                    }
                }
            },
            onResults = { response ->
                navController.navigate("results/true/${response.id}") {
                    popUpTo("home")
                }
            },
            onNotRecognized = { uri, id ->
                navController.navigate("notRecognized/${Uri.encode(uri)}/$id") {
                    popUpTo("home")
                }
            },
            onCancelClicked = { navController.popBackStack() }
        )
    }
}
