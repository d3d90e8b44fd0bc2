/*
 * Adds the results destination to the graph. The route carries a lock flag and an Int. A
 * Koin-built ResultsViewModel receives a StateFlow from the entry's SavedStateHandle.
 * ResultsScreen's callbacks pop back, or open rock details, the subscription screen or the access
 * screen.
 */
package com.velmevik.stonestwo.presentation.recognition.results

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.velmevik.stonestwo.presentation.rock.asRockDetailsRoute
import com.velmevik.stonestwo.utils.navigateSafe
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

/**
 * Call this once while building the NavHost. A route such as results/true/3 gives lockResults true
 * and resultsResponse 3, while results/yes/3 matches nothing.
 */
fun NavGraphBuilder.results(navController: NavHostController) {
    // lockResults must be true or false and resultsResponse an Int, otherwise the route does not
    // match.
    composable(
        route = "results/{lockResults}/{resultsResponse}",
        arguments =
            listOf(
                navArgument("lockResults") { type = NavType.BoolType },
                navArgument("resultsResponse") { type = NavType.IntType },
            ),
    ) {
        // Берем флаг из SavedStateHandle текущей записи, чтобы передать его в ViewModel через Koin
        val viewModel: ResultsViewModel =
            koinViewModel {
                // This lambda runs only when Koin creates the ViewModel for this entry; later
                // recompositions reuse that instance and do not rebuild its parameters.
                val currentBackStackEntry =
                    requireNotNull(navController.currentBackStackEntry) {
                        // Runs only when the stack is empty, logging before
                        // IllegalArgumentException is thrown.
                        Timber.e("Stack is empty during results screen display")
                    }
                // A StateFlow on this entry's handle that starts as false, so the ViewModel sees
                // later writes to isResultsRewarded.
                parametersOf(
                    currentBackStackEntry.savedStateHandle
                        .getStateFlow("isResultsRewarded", false),
                )
            }
        // Back pops only this entry, while the other callbacks push routes above it.
        ResultsScreen(
            viewModel = viewModel,
            onBackClick = {
                navController.popBackStack()
            },
            onStoneClick = { rockId ->
                Timber
                    .d(
                        "NavGraphBuilder.results-TAG onStoneClick\nrockId: $rockId",
                    )
                navController.navigateSafe(asRockDetailsRoute("RECOGNITION_MODE", rockId, false))
            },
            onPremiumClick = {
                navController.navigateSafe(route = "inAppSubscriptionRoute")
            },
            onCostAccessClick = { navController.navigateSafe("resultAccess") },
        )
    }
}
