/*
 * Registers the recognition destination in a navigation graph and turns the screen's three
 * callbacks into navigation actions. Back pops the stack, tutorial opens the tutorial route, and
 * an identification opens the pre-crop route with the saved image URI and stone id.
 */
package com.velmevik.stonestwo.presentation.recognition

import android.net.Uri
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.velmevik.stonestwo.utils.navigateSafe

fun NavGraphBuilder.recognition(navHostController: NavHostController){
    composable("recognition/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
        RecognitionScreen(
            onBackClick = {
                navHostController.popBackStack()
            },
            onTutorialClick = {
                navHostController.navigateSafe("recognitionTutorial")
            },
            onIdentification = { savedImageUri: String, stoneId: Int ->
                navHostController.navigateSafe("preCrop/${Uri.encode(savedImageUri)}/${stoneId}"){
                    // Uri.encode keeps any slashes in the image URI inside one path segment;
                    // inclusive also pops the destination matched by popUpTo, not just those above
                    // it.
                    popUpTo("recognition"){inclusive = true}
                }
            }
        )
    }
}
