/*
 * Keeps a user token and two true-once flags in a preferences DataStore named "userData", and
 * exposes each value as a Flow read from the same data stream. A coroutine started in init on the
 * IO scope collects the token flow and copies each emitted value into userToken, so that field
 * stays null until the first emission. Every write goes through savePref, which logs failures
 * instead of throwing them.
 */
package com.velmevik.stonestwo.data.local.user

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

class UserPreferences(private val context: Context) {
    /**
     * Set by the init collector; assigning it directly does not change the stored token.
     */
    var userToken : String? = null

    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore("userData")

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so the collector and
     * later async writes run independently.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    val userTokenFlow = context.dataStore.data.map { preferences ->
        preferences[userTokenKey]
    }

    /**
     * True whenever the key exists at all; saving a null token removes the key, which turns this
     * false.
     */
    val isUserLoggedIn: Flow<Boolean> = context.dataStore.data.map { preferences ->
        preferences.contains(userTokenKey)
    }

    init {
        // Keeps the cached userToken in sync with the stored value
        ioScope.launch {
            userTokenFlow.collect { token ->
                Timber.i("UserPreferences-TAG, init\nuserTokenFlow.collect: $token")
                userToken = token
            }
        }
    }

    /**
     * A missing key reads as false until setRecognitionTutorialPast stores true.
     */
    val isRecognitionTutorialPast = context.dataStore.data.map { preferences ->
        preferences[isRecognitionTutorialPastKey] ?: false
    }

    val isFcmTokenSendSuccess = context.dataStore.data.map { preferences ->
        preferences[isFcmTokenSendSuccessKey] ?: false
    }

    /**
     * Errors from edit are logged and not rethrown, so a caller cannot tell whether the write
     * succeeded.
     */
    private suspend fun savePref(function: suspend (MutablePreferences) -> Unit) {
        try {
            context.dataStore.edit { function(it) }
        } catch (e: Throwable) {
            Timber.e(e, "Can not update user data")
        }
    }

    suspend fun saveUserToken(token: String?) {
        Timber.d("saveUserToken")
        savePref { preferences ->
            if (token != null) {
                preferences[userTokenKey] = token
            } else {
                preferences.remove(userTokenKey)
            }
        }
    }

    /**
     * Launches saveUserToken(null) on ioScope and returns at once, so the token is cleared some
     * time after this call.
     */
    fun saveUserTokenAsync() {
        ioScope.launch { saveUserToken(null) }
    }

    suspend fun setFcmTokenSendSuccess() {
        savePref { it[isFcmTokenSendSuccessKey] = true }
    }

    suspend fun setRecognitionTutorialPast() {
        Timber.d("setRecognitionTutorialPast")
        savePref { it[isRecognitionTutorialPastKey] = true }
    }

    companion object {
        private val userTokenKey = stringPreferencesKey("userToken")

        private val isRecognitionTutorialPastKey = booleanPreferencesKey("isRecognitionTutorialPast")

        val isFcmTokenSendSuccessKey = booleanPreferencesKey("isFcmTokenSendSuccessKey")
    }
}
