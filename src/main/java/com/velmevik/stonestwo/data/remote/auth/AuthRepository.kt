/*
 * Gets and keeps an auth token for the app without asking the user for anything, then registers
 * the device's Firebase push token with the server once. signIn reuses a stored token; without one
 * it tries a login and then a sign-up, using credentials built from the Android ID, and publishes
 * the result through signUpState. onLogIn sets that state to true. If preferences show the push
 * token was never sent, it fetches the token from Firebase and passes it to sendFcmToken.
 * sendFcmToken posts it on a background coroutine and records success in UserPreferences.
 */
package com.velmevik.stonestwo.data.remote.auth

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

import com.velmevik.stonestwo.data.local.user.UserPreferences
import com.velmevik.stonestwo.data.remote.pojo.AddFCMDevice
import com.velmevik.stonestwo.data.remote.pojo.LoginPassword
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext

import timber.log.Timber

class AuthRepository(
    private val userPreferences: UserPreferences,
    private val appContext: Context
) : KoinComponent {

    /**
     * Resolved lazily from the global Koin context returned by getKoin, so Koin must be started
     * before the first network call.
     */
    private val authApi by inject<AuthApi>()
    val userTokenFlow = userPreferences.userTokenFlow
    val isUserLoggedIn = userPreferences.isUserLoggedIn

    /**
     * Guards sendFcmToken against overlapping sends and is cleared on every exit path of the
     * launched coroutine.
     */
    private var isFcmTokenSendInProgress: Boolean = false

    /**
     * Stays null until signIn or onLogIn runs. It becomes true once a token is stored or saved,
     * and false when both login and sign-up fail.
     */
    private val _signUpState = MutableStateFlow<Boolean?>(null)
    val signUpState: StateFlow<Boolean?> = _signUpState.asStateFlow()

    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * Returns false instead of throwing on any failure, so signIn can fall through to autoSignUp.
     */
    private suspend fun autoLogIn(): Boolean {
        val (username, password) = generateUsernameAndPassword()
        try {
            val logInResponse = authApi.login(LoginPassword(username, password))
            Timber.i("AuthRepository-TAG, autoLogIn()\nlogInResponse.token received")
            userPreferences.saveUserToken(logInResponse.token)
            return true
        } catch (e: Exception) {
            Timber.e("AuthRepository-TAG, autoLogIn(), Exception: $e")
            return false
        }
    }

    /**
     * Follows the same steps as autoLogIn but calls signUp, and the token is saved only if the
     * call returns without throwing.
     */
    private suspend fun autoSignUp(): Boolean {
        val (username, password) = generateUsernameAndPassword()
        try {
            val logInResponse = authApi.signUp(LoginPassword(username, password))
            Timber.i("AuthRepository-TAG, autoSignUp()\nlogInResponse.token received")
            userPreferences.saveUserToken(logInResponse.token)
            return true
        } catch (e: Exception) {
            Timber.e("AuthRepository-TAG, autoSignUp(), Exception: $e")
            return false
        }
    }

    // Credentials are derived from the device's Android ID (or a random UUID if it is missing).
    private suspend fun generateUsernameAndPassword(): Pair<String, String> {
        val androidId = getAndroidId()

        // Dashes are stripped from the username only, so an ID of "ab-cd" gives username
        // "user_abcd" and password "ab-cd".
        val username = "user_${androidId.replace("-", "")}"
        val password = androidId
        Timber.i("AuthRepository-TAG, generateUsernameAndPassword()\nusername: $username")
        return Pair(username, password)
    }

    @SuppressLint("HardwareIds")
    private suspend fun getAndroidId(): String {
        val androidId =
            Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
        Timber.i("AuthRepository-TAG, getAndroidId()\nandroidId found: ${androidId != null}")
        return androidId ?: UUID.randomUUID().toString()
    }

    suspend fun onLogIn() {
        try {
            _signUpState.value = true
            // first() reads just the currently stored value. Once a send has succeeded, the
            // Firebase fetch below is skipped on every later login.
            val isFcmTokenSendSuccess = userPreferences.isFcmTokenSendSuccess.first()
            Timber.i("AuthRepository-TAG, onLogIn()\nisFcmTokenSendSuccess: $isFcmTokenSendSuccess")

            if (!isFcmTokenSendSuccess) {
                // The Firebase listener runs asynchronously, so onLogIn returns before the token
                // is sent, and the surrounding try does not catch errors raised inside the
                // listener.
                FirebaseMessaging.getInstance().token.addOnCompleteListener(
                    OnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            Timber.w("AuthRepository-TAG, onLogIn()\nFetching FCM registration token failed ${task.exception}")
                            return@OnCompleteListener
                        }
                        val token = task.result
                        sendFcmToken(token)
                    },
                )
            }
        } catch (e: Exception) {
            Timber.e("AuthRepository-TAG, onLogIn(), Exception: $e")
        }
    }

    fun sendFcmToken(token: String) {
        // A call made while a send is running is dropped rather than queued.
        if (isFcmTokenSendInProgress) return
        isFcmTokenSendInProgress = true
        // Each call creates its own scope, not tied to any caller, so the send keeps running after
        // the caller finishes.
        CoroutineScope(SupervisorJob()).launch(Dispatchers.IO) {
            try {
                val isUserLoggedIn = userPreferences.isUserLoggedIn.first()
                val isFcmTokenSendSuccess = userPreferences.isFcmTokenSendSuccess.first()
                Timber.i("AuthRepository-TAG, sendFcmToken()\ntoken: $token\nisUserLoggedIn: $isUserLoggedIn\nisFcmTokenSendSuccess: $isFcmTokenSendSuccess")

                // Nothing is posted when no user is logged in or when an earlier send already
                // succeeded.
                if (!isUserLoggedIn || isFcmTokenSendSuccess) {
                    isFcmTokenSendInProgress = false
                    return@launch
                }

                postPushFcmDevices(token)
                isFcmTokenSendInProgress = false
            } catch (e: Exception) {
                Timber.e("AuthRepository-TAG, sendFcmToken(), Exception: $e")
                isFcmTokenSendInProgress = false
            }
        }
    }

    private suspend fun postPushFcmDevices(token: String) {
        authApi.postPushFcmDevices(AddFCMDevice(token))
        // Runs only if the post did not throw, so a failed post leaves the flag unset and a later
        // onLogIn tries again.
        userPreferences.setFcmTokenSendSuccess()
    }

    // Uses the stored token if present, otherwise tries to log in and falls back to signing up.
    suspend fun signIn() {
        val userToken = userPreferences.userToken
        // A null or blank stored token counts as logged out.
        val isUserLoggedIn = !userToken.isNullOrBlank()
        Timber.i("AuthRepository-TAG, signIn()\nisUserLoggedIn: $isUserLoggedIn")

        if (isUserLoggedIn) {
            _signUpState.value = true
        } else {
            // takeIf turns a failed login (false) into null, so autoSignUp runs only when
            // autoLogIn fails. A successful login gives true and skips the sign-up.
            val signUpSuccess = autoLogIn().takeIf { it } ?: autoSignUp()

            _signUpState.value = signUpSuccess
        }
    }
}
