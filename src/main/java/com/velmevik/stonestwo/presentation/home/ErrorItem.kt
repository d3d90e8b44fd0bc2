/*
 * Shows the shared error view, whose click calls the view model's loadData to retry loading.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.velmevik.stonestwo.presentation.ui.components.dataLoading.Error

@Composable
fun errorItem(modifier: Modifier, vm: HomeScreenVM) {
    Error(modifier = modifier, onClick = vm::loadData)
}
