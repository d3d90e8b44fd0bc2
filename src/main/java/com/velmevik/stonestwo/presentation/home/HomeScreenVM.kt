/*
 * Drives the home screen through a UIState flow that starts as Loading. loadData runs one
 * coroutine that loads categories, then fetches articles and the profile, and turns the profile's
 * level and collection size into a LevelUiModel. It publishes Data only when categories are
 * non-empty, the articles call succeeded and a profile exists; otherwise it publishes Error.
 * onStart separately schedules a reminder for one day later, and premium status is passed straight
 * through from the provider.
 */
package com.velmevik.stonestwo.presentation.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import com.velmevik.stonestwo.data.local.ShPreferences
import com.velmevik.stonestwo.data.remote.rocks.DataRepository
import com.velmevik.stonestwo.data.notifications.Reminder
import com.velmevik.stonestwo.data.repository.ReminderRepository
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.domain.LevelUiModel
import com.velmevik.stonestwo.domain.articles.ArticleRepository
import com.velmevik.stonestwo.domain.dataLoading.Data
import com.velmevik.stonestwo.domain.dataLoading.Error
import com.velmevik.stonestwo.domain.dataLoading.Loading
import com.velmevik.stonestwo.domain.dataLoading.UIState
import com.stonecheck.R

import java.time.OffsetDateTime

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import timber.log.Timber

class HomeScreenVM(
    val dataRepository: DataRepository,
    val articleRepository: ArticleRepository,
    val premiumStatusProvider: PremiumStatusProvider,
    val shPreferences: ShPreferences,
    val reminderRepository: ReminderRepository
): ViewModel() {

    /**
     * Only loadDataSuspend writes this state, so the screen sees Loading followed by either Data
     * or Error.
     */
    private val _uiState: MutableStateFlow<UIState> = MutableStateFlow(Loading)
    val uiState: StateFlow<UIState> = _uiState.asStateFlow()

    val isPremium = premiumStatusProvider.isPremiumSF


    fun loadData(){
        viewModelScope.launch {
            // Categories must finish loading before loadDataSuspend runs, because its final check
            // reads stoneCategories.
            dataRepository.loadCategories()
            loadDataSuspend()
        }
    }

    private suspend fun loadDataSuspend(){

        // Reset to Loading so that a repeated call shows loading again before the new result.
        _uiState.value = Loading

        val res = articleRepository.getArticles()

        val profile = dataRepository.getProfile()
        val levelUiModel = profile?.let {
            // The title comes from the profile's level string, not from the collection size, and
            // any unknown string falls back to junior.
            val levelTitle = when (it.level) {
                "Beginner" -> R.string.junior
                "Professional" -> R.string.middle
                "Expert" -> R.string.senior
                "Guru" -> R.string.leader
                else -> R.string.junior
            }
            // Progress within the current level of ten; none past the top level
            val progress =
                if(it.collectionSize > 30) null else  if (it.collectionSize % 10 == 0 && it.collectionSize != 0) 10 else it.collectionSize % 10

            // Bounds are inclusive and match the progress math: size 20 gives progress 10 and the
            // middle icon, 25 gives progress 5 and the senior icon, and 31 gives no progress and
            // the leader icon.
            val levelIcon = when {
                it.collectionSize <= 10 -> R.drawable.ic_junior
                it.collectionSize <= 20 -> R.drawable.ic_middle
                it.collectionSize <= 30 -> R.drawable.ic_senior
                else -> R.drawable.ic_leader
            }
            val titleRes = if(it.collectionSize > 30) R.string.congratulations else  null
            val textRes = if(it.collectionSize > 30) R.string.you_re_on_top_you_have_collected_ else  R.string.to_advance_to_the_next_level_

            LevelUiModel(levelTitle, progress, levelIcon, titleRes, textRes, )
        }

        Timber.d("FeedScreenVM-TAG, loadDataSuspend()" +
                "\ndataRepository.tags: ${dataRepository.stoneCategories}" +
                "\nlevelUiModel: $levelUiModel"
        )

        // If any of the three conditions fails, the result is Error with no detail about which one
        // failed.
        _uiState.value = if (dataRepository.stoneCategories.isNotEmpty() && res is Success && levelUiModel != null) {
            val data = HomeScreenData(
                 dataRepository.stoneCategories,
                res.value,
                levelUiModel
            )
            Data(data)
        } else Error
    }

    /**
     * Each call adds a reminder with the same id 6, timed one day after the moment of the call.
     */
    fun onStart(){
        viewModelScope.launch {
            // Reminder one day from now
            reminderRepository.addIntervalReminder(
                Reminder(
                    id = 6,
                    type = "REMINDER_TYPE_LEVEL_1_DAY_AFTER_INSTALL",
                    drawableResId = R.drawable.ic_diamond,
                    dateTime = OffsetDateTime.now().plusDays(1)
                ),
                1,
                0
            )
        }
    }
}
