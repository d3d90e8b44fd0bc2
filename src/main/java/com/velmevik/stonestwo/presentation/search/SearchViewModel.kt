/*
 * Drives a stone search screen by holding the selected tag, the query, the tag list and two load
 * states as state flows. At creation it fetches tags, falling back to the two built-in tags, and
 * starts a combine of the tag id and the debounced query that calls loadStones on every change.
 * loadStones sends zodiac loads to one state and rock searches to the other. It cancels the
 * previous job of the same kind, so a later load can replace an earlier one that is still running.
 */
package com.velmevik.stonestwo.presentation.search

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmevik.stonestwo.data.remote.pojo.RockTagDto
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.data.result.Failure
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.domain.dataLoading.Loading
import com.velmevik.stonestwo.domain.dataLoading.UIState
import com.velmevik.stonestwo.utils.launchConsumingResultAsState
import com.stonecheck.R
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import timber.log.Timber

class SearchViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle,
    private val dataRepository: DataRepository
) : ViewModel() {
    /**
     * Kept so the next load can cancel this one; rocks and zodiacs are tracked apart because they
     * write different states.
     */
    private var lastLoadRocksJob: Job? = null
    private var lastLoadZodiacsJob: Job? = null

    val defaultTags = listOf(
        RockTagDto(
            TAG_ALL_STONES_ID,
            name = appContext.getString(R.string.all_stones_tag_short)
        ),
        RockTagDto(
            TAG_ZODIAC_STONES_ID,
            name = appContext.getString(R.string.zodiac_stones_tag_short)
        )
    )

    private val _searchQuery = MutableStateFlow<String?>(null)
    val searchQuery = _searchQuery.asStateFlow()

    /**
     * Starts from the saved "tagId" entry when present, otherwise the all-stones tag.
     */
    private val _selectedTagId = MutableStateFlow(savedStateHandle.get<Long>("tagId") ?: TAG_ALL_STONES_ID)
    val selectedTagId = _selectedTagId.asStateFlow()

    private val _stoneTags = MutableStateFlow<List<RockTagDto>>(defaultTags)
    val stoneTags = _stoneTags.asStateFlow()

    private val _rockSearchResultState = MutableStateFlow<UIState>(Loading)
    val rockSearchResultState: StateFlow<UIState> = _rockSearchResultState.asStateFlow()

    private val _zodiacState = MutableStateFlow<UIState>(Loading)
    val zodiacState: StateFlow<UIState> = _zodiacState.asStateFlow()

    init {
        viewModelScope.launch {
            _stoneTags.value = when (val stoneTagsResult = dataRepository.getRocksTags()) {
                is Success -> {
                    // The two default tags come first, then the fetched tags, as on home.
                    defaultTags + stoneTagsResult.value
                }
                is Failure -> {
                    Timber.e("Unable to load tags.")
                    defaultTags
                }
            }
        }

        viewModelScope.launch{
            // Tag changes pass through at once, but the query only after 300 ms without change,
            // and the first load waits for that delay too. collect() has no action and only keeps
            // the flow running.
            combine(
                selectedTagId,
                searchQuery.debounce(SEARCH_DEBOUNCE_MILLIS)
            ) { tagId, query ->
                loadStones(tagId, query)
            }.collect()
        }
    }

    fun loadRocks(selectedTagId: Long?, searchQuery: String?) {
        // Cancelling first keeps an older, slower search from writing over a newer result.
        lastLoadRocksJob?.cancel()
        lastLoadRocksJob = viewModelScope.launchConsumingResultAsState(_rockSearchResultState, EmptyCoroutineContext) {
            dataRepository.getRocks(searchQuery, selectedTagId)
        }
    }

    fun loadStones(tagId: Long, query: String?) {
        when(tagId) {
            TAG_ALL_STONES_ID -> {
                // Passes null rather than the -1 all-stones id as the tag.
                loadRocks(null, query)
            }
            TAG_ZODIAC_STONES_ID -> {
                lastLoadZodiacsJob?.cancel()
                // The query plays no part in the zodiac load.
                lastLoadZodiacsJob = viewModelScope.launchConsumingResultAsState(_zodiacState, EmptyCoroutineContext) {
                    dataRepository.getZodiacs()
                }
            }
            else -> {
                loadRocks(tagId, query)
            }
        }
    }

    /**
     * Loads again what the selected tag and query show; the retry of the error placeholder.
     */
    fun loadCurrentStones() {
        // Reads the current values directly, so it skips the debounce.
        loadStones(selectedTagId.value, searchQuery.value)
    }

    fun onTagSelect(tag: RockTagDto) {
        viewModelScope.launch {
            _selectedTagId.value = tag.id
            // Example: choosing tag 5 while the query is "ruby" loads (5, "ruby") at once, then
            // (5, null) 300 ms later, which cancels the first. If the query is already null, the
            // StateFlow skips the equal value and only one load runs.
            _searchQuery.value = null
        }
    }

    fun searchRocks(query: String?) {
        viewModelScope.launch {
            Timber.d("searchRocks $query")
            // This resets the tag to all stones, which reloads at once with the old query and then
            // again with the new one after the debounce.
            _selectedTagId.value = TAG_ALL_STONES_ID
            _searchQuery.value = query
        }
    }

    companion object {
        const val TAG_ALL_STONES_ID = -1L
        const val TAG_ZODIAC_STONES_ID = 0L

        /**
         * A query is loaded once typing pauses this long, not on every keystroke.
         */
        const val SEARCH_DEBOUNCE_MILLIS = 300L
    }
}
