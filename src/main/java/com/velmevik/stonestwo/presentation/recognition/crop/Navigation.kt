/*
 * Registers the crop destination, whose route carries an image URI string and an integer id. Koin
 * builds CropVM with a flow from the current back stack entry's saved state, so a value stored
 * there under "resultAspectRatioKey" reaches the ViewModel. Screen callbacks pop back, open the
 * aspect ratio route, or move to identification.
 */
package com.velmevik.stonestwo.presentation.recognition.crop

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.velmevik.stonestwo.presentation.recognition.identification.asIdentificationRoute
import com.velmevik.stonestwo.utils.navigateSafe
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

fun NavGraphBuilder.crop(
    navController: NavHostController,
) {
    val arguments = listOf(
        navArgument("uri") {
            type = NavType.StringType
        },
        navArgument("id") {
            type = NavType.IntType
        }
    )

    composable(
        route = "crop/{uri}/{id}",
        arguments = arguments
    ) {
        val viewModel = koinViewModel<CropVM> {
            val stack = navController.currentBackStackEntry

            // Without a back stack entry there is no saved state to observe, so ViewModel creation
            // fails with an exception.
            if (stack == null) {
                Timber.e("-TAG, Stack is empty during CropScreen display")
                throw IllegalArgumentException(Unit.toString())
            }

            // Supplies CropVM's Flow<Int> constructor argument; it emits 0 until something sets
            // the key.
            parametersOf(stack.savedStateHandle.getStateFlow("resultAspectRatioKey", 0))
        }
        CropScreen(
            viewModel = viewModel,
            onCancelClick = { navController.popBackStack() },
            onAspectRatioClick = { navController.navigateSafe("cropAspectRatioRoute") },
            onCropDone = { savedImageUri, id ->
                navController.navigateSafe(asIdentificationRoute(
                    uri = savedImageUri,
                    id = id,
                )) {
                    // popUpTo("home") clears entries above home, so going back from identification
                    // lands on home instead of the crop screen.
                    popUpTo("home")
                }
            },
        )
    }
}
