/*
 * Holds state for the navigation bar screen as read-only StateFlows: the premium flag from
 * PremiumStatusProvider, the post-notification permission state and whether a banner has loaded.
 * The permission flow starts at Init, and requestNotificationsPermission moves it to
 * PermissionRequest. onPermissionResult then sets Granted or PermissionRejected and logs an
 * analytics event, while switchToPermissionReject goes straight to PermissionRejected without
 * logging.
 */
package com.velmevik.stonestwo.presentation.root

import android.app.Application
import androidx.lifecycle.ViewModel
import com.velmevik.platforms.analytics.log.AnalyticsManagerImpl
import com.velmevik.platforms.premium.abstractions.PremiumStatusProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

class NavBarScreenVM(
    internal val appContext: Application,
    premiumStatusProvider: PremiumStatusProvider,
    private val allAnalyticsLogger: AnalyticsManagerImpl
) : ViewModel() {


    /***************************************** PREMIUM section ********************************************************/

    @Suppress("NewApi")
    val isPremium: StateFlow<Boolean> = premiumStatusProvider.isPremiumSF


/******************************************** PUSH-NOTIFICATION section ************************************************/

    /***
     * Post Notification
     * */
    internal val _permissionState = MutableStateFlow<PostNotificationsPermissionState>(PostNotificationsPermissionState.Init)
    /**
     * This is a read-only view of _permissionState. Writes go through the methods below, or come
     * from code in the same module, because the backing field is internal.
     */
    val permissionStateSF: StateFlow<PostNotificationsPermissionState> = _permissionState.asStateFlow()

    fun onPermissionResult(isPermissionGranted: Boolean) {
        Timber.i("NavBarScreenVM-TAG, onPermissionResult()\nisPermissionGranted: $isPermissionGranted")
        // The event is logged on every call, so a repeated result is logged again even when the
        // state stays the same.
        val pushEventName = if (isPermissionGranted) "push_allow" else "push_disallow"
        allAnalyticsLogger.log(pushEventName)
        _permissionState.value = if (isPermissionGranted) PostNotificationsPermissionState.Granted else PostNotificationsPermissionState.PermissionRejected
    }

    /**
     * The dialog's Allow: moves on to the system permission request.
     */
    fun requestNotificationsPermission() {
        _permissionState.value = PostNotificationsPermissionState.PermissionRequest
    }

    /**
     * The dialog's Not now.
     */
    fun switchToPermissionReject() {
        _permissionState.value = PostNotificationsPermissionState.PermissionRejected
    }


/******************************************** BANNER section ***********************************************************/

    /***
     * Banners
     * */
    private val isBannerLoadedMSF = MutableStateFlow<Boolean>(false)
    val isBannerLoadedSF: StateFlow<Boolean> = isBannerLoadedMSF.asStateFlow()

    /**
     * Called by the banner with its load result.
     */
    fun isBannerLoaded(isLoaded: Boolean) {
        // StateFlow ignores a value equal to the current one, so reporting the same load result
        // twice emits nothing new to collectors.
        isBannerLoadedMSF.value = isLoaded
    }

}
