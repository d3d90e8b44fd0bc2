/*
 * Holds the state for one article screen. The article id comes from the saved navigation
 * arguments. Each load passes the repository call to launchConsumingResultAsState, which gets the
 * state flow to write into; that flow starts as Loading.
 */
package com.velmevik.stonestwo.presentation.article

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.stonestwo.domain.articles.ArticleRepository
import com.velmevik.stonestwo.domain.dataLoading.Loading
import com.velmevik.stonestwo.domain.dataLoading.UIState
import com.velmevik.stonestwo.utils.launchConsumingResultAsState
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ArticleViewModel(
    savedStateHandle: SavedStateHandle,
    private val repository: ArticleRepository
) : ViewModel() {

    /**
     * Throws at construction if the saved state has no "id" entry, so the screen must be opened
     * through a route that carries the id.
     */
    private val articleId = requireNotNull(savedStateHandle.get<Long>("id"))

    private val _uiState =
        MutableStateFlow<UIState>(Loading)
    val uiState = _uiState.asStateFlow()

    init {
        loadData()
    }

    /**
     * Fetches the article; the error placeholder's retry calls it again.
     */
    fun loadData() {
        viewModelScope.launchConsumingResultAsState(_uiState, EmptyCoroutineContext) {
            repository.getArticleDetails(articleId)
        }
    }
}
