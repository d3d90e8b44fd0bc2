/*
 * Adds the pre-crop destination to the graph. It reads a uri and an Int id from the route and
 * gives PreCropScreen two callbacks, one leading to identification and one to crop; both pass the
 * image uri and id straight on through navigateSafe.
 */
package com.velmevik.stonestwo.presentation.recognition.preCrop

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.velmevik.stonestwo.presentation.recognition.identification.asIdentificationRoute
import com.velmevik.stonestwo.utils.navigateSafe

/**
 * Called while the NavHost graph is built; navController must be the controller that owns that
 * graph.
 */
fun NavGraphBuilder.preCrop(navController: NavHostController) {
    // id must parse as an Int or the route does not match.
    composable(
        route = "preCrop/{uri}/{id}",
        arguments =
            listOf(
                navArgument("uri") { type = NavType.StringType },
                navArgument("id") { type = NavType.IntType },
            ),
    ) {
        // onCropClick encodes the uri because a raw slash would split the path segment.
        PreCropScreen(
            onContinueClick = { imageUri, id ->
                navController.navigateSafe(route = asIdentificationRoute(id, imageUri)) {
                    // Clears entries above home, so back from identification skips this screen.
                    popUpTo("home")
                }
            },
            onCropClick = { imageUri, id ->
                navController.navigateSafe(route = "crop/${Uri.encode(imageUri)}/$id")
            },
        )
    }
}
