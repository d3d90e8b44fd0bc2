/*
 * Builds the app's single navigation graph inside a modal bottom-sheet layout, so full screens and
 * bottom sheets are all destinations of one NavController. Startup runs from splash to either
 * onboarding or home, and each step clears the whole back stack; home then opens feature screens
 * through route strings. Several destinations are registered by extension functions on the graph
 * builder that take the controller. Bottom sheets hand results back by writing into the previous
 * back stack entry's savedStateHandle before popping themselves, and the screen beneath reads that
 * key.
 */
package com.velmevik.stonestwo

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.velmevik.stonestwo.presentation.access.AccessBottomSheet
import com.velmevik.stonestwo.presentation.article.articleDetails
import com.velmevik.stonestwo.presentation.chat.ChatScreen
import com.velmevik.stonestwo.presentation.magnetic.MagneticDetectionScreen
import com.velmevik.stonestwo.presentation.magnetic.MagneticDetectionVM
import com.velmevik.stonestwo.presentation.onboarding.OnboardingScreen
import com.velmevik.stonestwo.presentation.recognition.crop.aspectRatio.CropAspectRatioBs
import com.velmevik.stonestwo.presentation.recognition.crop.crop
import com.velmevik.stonestwo.presentation.recognition.identification.identification
import com.velmevik.stonestwo.presentation.recognition.notRecognized.notRecognized
import com.velmevik.stonestwo.presentation.recognition.preCrop.preCrop
import com.velmevik.stonestwo.presentation.recognition.recognition
import com.velmevik.stonestwo.presentation.recognition.results.results
import com.velmevik.stonestwo.presentation.recognition.tutorial.TutorialScreen
import com.velmevik.stonestwo.presentation.rock.asRockDetailsRoute
import com.velmevik.stonestwo.presentation.rock.gallery.gallery
import com.velmevik.stonestwo.presentation.rock.rockDetails
import com.velmevik.stonestwo.presentation.root.NavBarScreen
import com.velmevik.stonestwo.presentation.root.rememberBottomSheetNavigator
import com.velmevik.stonestwo.presentation.search.search
import com.velmevik.stonestwo.presentation.settings.SettingsScreen
import com.velmevik.stonestwo.presentation.splash.NextDestination
import com.velmevik.stonestwo.presentation.splash.SplashScreenRoute
import com.velmevik.stonestwo.presentation.subscription.InAppSubscriptionScreen
import com.velmevik.stonestwo.utils.navigateSafe
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.ModalBottomSheetLayout
import com.google.accompanist.navigation.material.bottomSheet
import com.stonecheck.R
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

/**
 * Both opt-ins are needed because the animated navigation and accompanist material navigation APIs
 * used below are marked experimental.
 */
@OptIn(
    ExperimentalAnimationApi::class,
    ExperimentalMaterialNavigationApi::class
)
@Composable
fun RootNavHost(
    modifier: Modifier = Modifier,
    startDestination: String = "splash"
) {
    // The same navigator instance goes to rememberNavController and to ModalBottomSheetLayout, so
    // sheet destinations pushed on the controller are drawn by this layout.
    val bottomSheetNavigator = rememberBottomSheetNavigator()
    val navController = rememberNavController(bottomSheetNavigator)
    // One shared back lambda for every screen; it pops the top entry, whether that entry is a full
    // screen or a sheet.
    val onBackClick: () -> Unit = { navController.popBackStack() }

    // Only the top corners are rounded (28dp), since the sheet rises from the bottom edge.
    ModalBottomSheetLayout(
        bottomSheetNavigator = bottomSheetNavigator,
        sheetShape = RoundedCornerShape(
            topStart = 28.dp,
            topEnd = 28.dp
        )
    ) {
        // startDestination defaults to "splash", but a caller may start the graph elsewhere; the
        // route must match one registered below.
        NavHost(
            navController = navController,
            startDestination = startDestination,
            modifier = modifier
        ) {
            composable("splash") {
                SplashScreenRoute(
                    onInitialized = { nextScreen ->
                        when (nextScreen) {
                            NextDestination.Onboarding -> {
                                navController.navigateSafe("onboarding") {
                                    // popUpTo the graph id with inclusive removes splash and every
                                    // entry under it, so back from onboarding leaves the graph
                                    // instead of showing splash again.
                                    popUpTo(navController.graph.id) { inclusive = true }
                                }
                            }

                            // Same stack clearing as onboarding, so home becomes the only entry.
                            NextDestination.Home -> navController.navigateSafe("home") {
                                popUpTo(navController.graph.id) { inclusive = true }
                            }
                        }
                    }
                )
            }
            composable("onboarding") {
                OnboardingScreen(
                    close = {
                        navController.navigateSafe("home") {
                            // Finishing onboarding also clears the stack, so back from home cannot
                            // return to onboarding.
                            popUpTo(navController.graph.id) { inclusive = true }
                        }
                    }
                )
            }
            composable("home") {
                // Each callback turns a click into a route string; arguments are put straight into
                // the path, for example search/$it and article/$it.
                NavBarScreen(
                    onSearchClick = { navController.navigateSafe("search/$it") },
                    onSettingsClick = { navController.navigateSafe("settings") },
                    onRecognitionClick = {
                        navController.navigateSafe("recognition/-1")
                    },
                    onPremiumClick = { navController.navigateSafe("inAppSubscriptionRoute") },
                    onDetectionClick = { navController.navigateSafe("magnetic") },
                    onChatClick = { navController.navigateSafe("chat") },
                    onArticleClick = { navController.navigateSafe("article/$it") },
                    onClassificationResultClick = {
                        navController.navigateSafe("results/false/${it.id}")
                    },
                    onRockClick = {
                        navController.navigateSafe(
                            asRockDetailsRoute(
                                mode = "COLLECTION_MODE",
                                id = it,
                                stoneAdded = false
                            )
                        )
                    }
                )
            }
            composable("recognitionTutorial") {
                TutorialScreen(
                    onBackClick = onBackClick,
                    onPremiumClick = { navController.navigateSafe("inAppSubscriptionRoute") }
                )
            }
            recognition(navController)
            composable("settings") {
                SettingsScreen(
                    onBackClick = onBackClick,
                    onPremiumClick = { navController.navigateSafe("inAppSubscriptionRoute") }
                )
            }
            composable("inAppSubscriptionRoute") {
                InAppSubscriptionScreen(
                    onClose = onBackClick,
                )
            }

            articleDetails(navController)

            search(navController)
            rockDetails(navController)
            gallery(navController)

            composable("magnetic") {
                // The view model gets a StateFlow read from this entry's savedStateHandle under
                // "isResultsRewarded", starting as false; the detectorAccess sheet sets that key
                // to true on this entry, so the screen sees the reward through the flow while
                // keeping the same view model.
                val viewModel = koinViewModel<MagneticDetectionVM> {
                    parametersOf(
                        requireNotNull(it) {
                            Timber.e("Stack is empty during MagneticDetectionScreen display")
                        }.savedStateHandle.getStateFlow(
                            "isResultsRewarded",
                            false
                        )
                    )
                }

                MagneticDetectionScreen(
                    viewModel = viewModel,
                    onBackClick = onBackClick,
                    onRewardAccessClick = { navController.navigateSafe("detectorAccess") }
                )
            }

            composable("chat") {
                ChatScreen(
                    onSubscriptionClick = { navController.navigateSafe("inAppSubscriptionRoute") },
                    onBackClick = onBackClick,
                )
            }
            // This sheet is opened from the magnetic screen, so the previous entry is the magnetic
            // entry whose flow is watched.
            bottomSheet(route = "detectorAccess") {
                AccessBottomSheet(
                    descriptionResId = R.string.open_detector_access_description,
                    onRewarded = {
                        navController.previousBackStackEntry?.savedStateHandle?.set(
                            "isResultsRewarded",
                            true
                        )
                        navController.popBackStack()
                    },
                    onSubscriptionClick = {
                        navController.navigateSafe("inAppSubscriptionRoute") {
                            // popUpTo without inclusive removes this sheet but keeps magnetic, so
                            // closing the subscription screen goes back to the detector.
                            popUpTo("magnetic")
                        }
                    }
                )
            }
            preCrop(navController)
            crop(navController)
            identification(navController)
            notRecognized(navController)
            results(navController)
            // Writes the same "isResultsRewarded" key as the detector sheet, into whichever entry
            // lies below this sheet.
            bottomSheet("resultAccess") {
                AccessBottomSheet(
                    descriptionResId = R.string.open_results_access_description,
                    onRewarded = {
                        navController.previousBackStackEntry?.savedStateHandle?.set(
                            "isResultsRewarded",
                            true
                        )
                        navController.popBackStack()
                    },
                    onSubscriptionClick = {
                        navController.navigateSafe("inAppSubscriptionRoute") {
                            // popUpTo is given the results route pattern with its placeholders, so
                            // it matches the results destination whatever arguments it was opened
                            // with. It drops this sheet and keeps results under the subscription
                            // screen.
                            popUpTo("results/{lockResults}/{resultsResponse}")
                        }
                    }
                )
            }
            // The chosen aspect ratio goes back to the entry that opened the sheet under
            // "resultAspectRatioKey", set before the pop for the same reason as the access sheets.
            bottomSheet(route = "cropAspectRatioRoute") {
                CropAspectRatioBs(
                    onClick = {
                        navController.previousBackStackEntry?.savedStateHandle?.set(
                            "resultAspectRatioKey",
                            it
                        )
                        navController.popBackStack()
                    }
                )
            }
        }
    }
}
