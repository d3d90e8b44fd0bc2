// Stand-in for the Google User Messaging Platform SDK (com.google.android.ump): only the members the
// app calls.
package com.google.android.ump

/**
 * A final class that nothing outside it can create, unlike UMP, where ConsentForm is an interface
 * with a show method.
 */
class ConsentForm private constructor() {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}
