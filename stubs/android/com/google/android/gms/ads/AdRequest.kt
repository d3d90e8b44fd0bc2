// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves at a
// usable version: only the members the app calls; no network.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
