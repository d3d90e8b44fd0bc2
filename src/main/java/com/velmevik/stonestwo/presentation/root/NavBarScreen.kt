/*
 * Builds the app's root screen: a bottom navigation bar, a nav host for the tab destinations, an
 * optional ad banner and a flow that asks for the notification permission. NavBarScreen creates a
 * nav controller backed by a bottom-sheet navigator, so destinations can open as modal sheets. It
 * passes the current destination and every outward click callback into NavBarScreenContent. That
 * composable reads premium, banner and permission state from the view model and sends tab taps
 * either into the nested graph or, for Recognition, out through a callback. The permission state
 * is moved forward partly by writes from this code during composition and partly by the launcher's
 * result.
 */
package com.velmevik.stonestwo.presentation.root

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SwipeableDefaults
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navOptions
import com.velmevik.platforms.ad.banner.Banner
import com.velmevik.stonestwo.MainActivity
import com.velmevik.stonestwo.data.remote.pojo.ClassificationHistoryResultDto
import com.velmevik.stonestwo.presentation.ui.theme.Background
import com.velmevik.stonestwo.utils.navigateSafe
import com.velmevik.stonestwo.utils.startAppDetailsSettings
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.ModalBottomSheetLayout
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber

/**
 * Sets up the sheet navigator, the controller and the window styling; the click callbacks pass
 * through unchanged to NavBarScreenContent.
 */
@OptIn(ExperimentalMaterialNavigationApi::class)
@Composable
fun NavBarScreen(
    vm: NavBarScreenVM = koinViewModel(),
    onSearchClick: (rockId: Long) -> Unit,
    onSettingsClick: () -> Unit,
    onRecognitionClick: (detectionId: Int) -> Unit,
    onPremiumClick: () -> Unit,
    onDetectionClick: () -> Unit,
    onChatClick: () -> Unit,
    onArticleClick: (Long) -> Unit,
    onClassificationResultClick: (ClassificationHistoryResultDto) -> Unit,
    onRockClick: (rockId: Int) -> Unit
) {
    val bottomSheetNavigator = rememberBottomSheetNavigator()
    // The same navigator instance goes to ModalBottomSheetLayout below, which is where sheet
    // destinations of this controller's graph are shown.
    val navController = rememberNavController(bottomSheetNavigator)
    // The initial value is null until the first back stack entry is emitted, so currentDestination
    // can be null on the first frame.
    val navBackStackEntry by navController.currentBackStackEntryFlow.collectAsState(initial = null)

    val currentDestination = navBackStackEntry?.destination
    val view = LocalView.current
    // Precondition: the local context must itself be an Activity, or this cast throws.
    val context = LocalContext.current as Activity

    // SideEffect runs after every successful recomposition, so the bar colour and light-icon flags
    // are reapplied each time this screen recomposes.
    SideEffect {
        context.window.navigationBarColor = Background.toArgb()
        val windowInsetsControllerCompat = WindowInsetsControllerCompat(context.window, view)
        windowInsetsControllerCompat.isAppearanceLightStatusBars = true
        windowInsetsControllerCompat.isAppearanceLightNavigationBars = true
    }

    // Root sheet navigation
    ModalBottomSheetLayout(
        bottomSheetNavigator = bottomSheetNavigator,
        sheetShape = RoundedCornerShape(
            topStart = 28.dp,
            topEnd = 28.dp
        )
    ) {
        // Main content navigation scaffold
        NavBarScreenContent(
            vm,
            navController,
            currentDestination,
            onSearchClick,
            onSettingsClick,
            onRecognitionClick,
            onPremiumClick,
            onDetectionClick,
            onChatClick,
            onArticleClick,
            onClassificationResultClick,
            onRockClick
        )
    }
}

@Composable
private fun NavBarScreenContent(
    vm: NavBarScreenVM,
    navController: NavHostController,
    currentDestination: NavDestination?,
    onSearchClick: (rockId: Long) -> Unit,
    onSettingsClick: () -> Unit,
    onRecognitionClick: (detectionId: Int) -> Unit,
    onPremiumClick: () -> Unit,
    onDetectionClick: () -> Unit,
    onChatClick: () -> Unit,
    onArticleClick: (Long) -> Unit,
    onClassificationResultClick: (ClassificationHistoryResultDto) -> Unit,
    onRockClick: (rockId: Int) -> Unit
) {
    // launcher hands the granted Boolean from the system dialog straight to
    // vm::onPermissionResult.
    val isPremium by vm.isPremium.collectAsStateWithLifecycle()
    val permissionState by vm.permissionStateSF.collectAsStateWithLifecycle()
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        onResult = vm::onPermissionResult
    )
    val isBannerLoaded by vm.isBannerLoadedSF.collectAsStateWithLifecycle()
    // A safe cast, so if the context is not MainActivity, mainActivity is null, no interstitial is
    // shown and showBanner below is false.
    val mainActivity = LocalContext.current as? MainActivity
    Scaffold(
        bottomBar = {
            HomeNavBar(
                destinations = NavBarDestination.entries,
                onNavigateToDestination = { destination ->
                    val navOptions = navOptions {
                        // Pop up to the start destination of the graph, saving its state
                        popUpTo(navController.graph.findStartDestination().id) {
                            // saveState here, together with restoreState, keeps each tab's own
                            // back stack when switching between tabs.
                            saveState = true
                        }
                        // Avoid multiple copies of the same destination when
                        // re-selecting the same item
                        launchSingleTop = true
                        // Restore state when re-selecting a previously selected item
                        restoreState = true
                    }

                    try {
                        // The Recognition tab never navigates inside this graph. It shows the
                        // interstitial and leaves through onRecognitionClick with -1.
                        if (destination == NavBarDestination.Recognition) {
                            mainActivity?.showInterAdOnRecognitionEnter()
                            onRecognitionClick(-1)
                        } else
                            navController.navigateSafe(destination.route, navOptions)
                    } catch (e: IllegalArgumentException) {
                        // An IllegalArgumentException thrown by the navigation call, such as for a
                        // route the graph does not contain, is logged instead of crashing the tap
                        // handler.
                        Timber.e(e, "Not implemented destination yet")
                    }
                },
                destination = currentDestination
            )
        },
    ) { contentPadding ->
        Box(modifier = Modifier.fillMaxSize()) {
            // False for premium users, when the activity is not MainActivity, or when canShowAds
            // is false.
            val showBanner = !isPremium && mainActivity?.canShowAds == true
            // Reserve space for the banner once it is loaded
            val contentModifier =
                if (showBanner && isBannerLoaded == true)
                    // Example: with an 80dp bottom inset and a loaded banner, the content gets
                    // 130dp of bottom padding. isBannerLoaded is compared with true, so a null
                    // value counts as not loaded.
                    Modifier.padding(
                        bottom = 50.dp + contentPadding.calculateBottomPadding()
                    )
                else Modifier.padding(
                    bottom = contentPadding.calculateBottomPadding()
                )
            // The host's own recognition callback repeats the tab branch above, so both entry
            // points show the interstitial first.
            HomeNavBarHost(
                modifier = contentModifier,
                navHostController = navController,
                onSearchClick = onSearchClick,
                onSettingsClick = onSettingsClick,
                onRecognitionClick = {
                    mainActivity?.showInterAdOnRecognitionEnter()
                    onRecognitionClick(-1)
                },
                onPremiumClick = onPremiumClick,
                onDetectionClick = onDetectionClick,
                onChatClick = onChatClick,
                onArticleClick = onArticleClick,
                onClassificationResultClick = onClassificationResultClick,
                onRockClick = onRockClick
            )
            if (showBanner) {
                // Sits above the bottom bar's padding and reports its load state through
                // vm::isBannerLoaded. The content padding grows only once isBannerLoadedSF reads
                // true.
                Banner(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = contentPadding.calculateBottomPadding()),
                    isLoaded = vm::isBannerLoaded,
                    log = { mainActivity?.log(it) }
                )
            }
        }
    }

    // Show permission dialog if required
    when (permissionState) {
        // Init is resolved during composition. Below API 33 there is no runtime notification
        // permission, so granted is true. Writing the view model's state here triggers a
        // recomposition into the resulting branch.
        PostNotificationsPermissionState.Init -> {
            val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                ContextCompat.checkSelfPermission(
                    vm.appContext,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            else true
            vm._permissionState.value =
                if (granted) PostNotificationsPermissionState.Granted
                else PostNotificationsPermissionState.PermissionRequired
        }

        // The dialog stays while the state is PermissionRequired. Its two callbacks move the flow
        // on to a request or a rejection.
        PostNotificationsPermissionState.PermissionRequired ->
            PostNotificationsPermissionRequireDialog(
                onPermissionRequestAllowed = vm::requestNotificationsPermission,
                onPermissionRequestReject = vm::switchToPermissionReject
            )

        PostNotificationsPermissionState.PermissionRequest -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val activity = LocalContext.current as Activity
                // Activity-scoped preferences keyed by the permission name record that the system
                // dialog has been launched at least once.
                val asked = activity.getPreferences(Context.MODE_PRIVATE)
                // The rationale flag is false both before the first request and after a permanent
                // denial; the stored flag tells the two apart. Decided once per request.
                val canAskAgain = remember {
                    // Cases: on the first request the flag is false, so canAskAgain is true. After
                    // one denial the rationale is true, so it stays true. After a permanent denial
                    // the flag is true and the rationale is false, so it is false and settings
                    // open instead.
                    !asked.getBoolean(Manifest.permission.POST_NOTIFICATIONS, false) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) }
                Timber.i("HomeScreen-TAG, HomeContent, canAskAgain: $canAskAgain")
                // When the user can no longer be asked, the system dialog is not launched. The app
                // settings screen opens instead, and the state moves to PermissionRejected so this
                // branch does not fire again on the next recomposition.
                if (canAskAgain)
                    // Keyed on Unit, so it fires once while this branch stays composed. The flag
                    // is saved before the launch so the next decision sees it.
                    LaunchedEffect(Unit) {
                        asked.edit().putBoolean(Manifest.permission.POST_NOTIFICATIONS, true).apply()
                        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                else {
                    // Runs during composition. The state change on the next line removes this
                    // branch, so settings are opened only once per request.
                    activity.startAppDetailsSettings()
                    vm._permissionState.value = PostNotificationsPermissionState.PermissionRejected
                }
            } else {
                // On pre-33 devices the request is treated as granted at once.
                vm.onPermissionResult(true)
            }
        }

        // A rejection shows nothing further until the view model's state changes again.
        PostNotificationsPermissionState.PermissionRejected -> {}

        PostNotificationsPermissionState.Granted -> {
            // This runs during composition, so it is called again on every recomposition while the
            // state stays Granted.
            mainActivity?.onNotificationsPermissionGranted()
        }

        else -> {}
    }

}

/**
 * The sheet starts hidden, and skipHalfExpanded makes sheets open fully. Both the state and the
 * navigator are remembered without keys, so the same navigator survives recompositions.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterialNavigationApi::class)
@Composable
fun rememberBottomSheetNavigator(): BottomSheetNavigator {
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        animationSpec = SwipeableDefaults.AnimationSpec,
        skipHalfExpanded = true
    )
    return remember { BottomSheetNavigator(sheetState) }
}
