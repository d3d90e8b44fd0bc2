// Stand-in for the Google User Messaging Platform SDK (com.google.android.ump): only the members the
// app calls. Consent is not required: privacy options NOT_REQUIRED, ads can be requested, and an
// info update always succeeds.
package com.google.android.ump

import android.app.Activity

class ConsentInformation internal constructor() {
    val consentStatus: Int = ConsentStatus.NOT_REQUIRED
    val privacyOptionsRequirementStatus: PrivacyOptionsRequirementStatus =
        PrivacyOptionsRequirementStatus.NOT_REQUIRED
    val isConsentFormAvailable: Boolean = false

    fun canRequestAds(): Boolean = true

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onConsentInfoUpdateSuccessListener: OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: OnConsentInfoUpdateFailureListener,
    ) {
        // Runs at once, before this method returns, with activity and params ignored; UMP instead
        // answers asynchronously after a network request.
        onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess()
    }

    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }
}
