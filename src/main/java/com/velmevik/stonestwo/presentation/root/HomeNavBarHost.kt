/*
 * Shows the app's two bottom-bar tabs, "home" and "history", inside a NavHost driven by the
 * caller's controller. Every screen event is passed up to a caller lambda, so the caller handles
 * any navigation outside these tabs. Both tabs open the stone search through onSearchClick.
 */
package com.velmevik.stonestwo.presentation.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.velmevik.stonestwo.data.remote.pojo.ClassificationHistoryResultDto
import com.velmevik.stonestwo.presentation.history.HistoryScreen
import com.velmevik.stonestwo.presentation.home.HomeScreen
import com.velmevik.stonestwo.presentation.search.SearchViewModel

/**
 * startDestination must equal one of the route strings registered below ("home" or "history").
 */
@Composable
fun HomeNavBarHost(
    modifier: Modifier = Modifier,
    navHostController: NavHostController,
    startDestination: String = "home" ,
    onSearchClick: (Long) -> Unit ,
    onSettingsClick: () -> Unit,
    onRecognitionClick: () -> Unit,
    onPremiumClick: () -> Unit,
    onDetectionClick: () -> Unit,
    onChatClick: () -> Unit,
    onArticleClick : (Long) -> Unit,
    onClassificationResultClick : (ClassificationHistoryResultDto) -> Unit,
    onRockClick : (Int) -> Unit
){
    // Code that switches tabs through navHostController must use these exact route strings.
    NavHost(
        navController = navHostController,
        startDestination = startDestination,
        modifier = modifier){
        composable("home"){
            // The header search sends the fixed value -1L, while HomeScreen's onTagClick forwards
            // its tag id unchanged.
            HomeScreen(
                onSearchClick = {
                    onSearchClick(SearchViewModel.TAG_ALL_STONES_ID)
                },
                onSettingsClick = onSettingsClick,
                onRecognitionClick = onRecognitionClick,
                onDetectionClick = onDetectionClick,
                onChatClick = onChatClick,
                onPremiumClick = onPremiumClick,
                onTagClick = onSearchClick,
                onArticleClick = onArticleClick
            )
        }
        // onPremiumClick and onRecognitionClick are the same handlers given to the home tab, so
        // both tabs trigger the same actions.
        composable("history"){
            // The catalog button opens search with the all-stones tag id, the same entry as the
            // home header search.
            HistoryScreen(
                onPremiumClick = onPremiumClick,
                onRockClick = onRockClick,
                onCatalogClick = {
                    onSearchClick(SearchViewModel.TAG_ALL_STONES_ID)
                },
                onClassificationResultClick = onClassificationResultClick,
                onRecognizeClick = onRecognitionClick
            )
        }
    }
}
