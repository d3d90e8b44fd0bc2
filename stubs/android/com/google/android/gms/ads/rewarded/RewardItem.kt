// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewarded): only the members the
// app calls.
package com.google.android.gms.ads.rewarded

class RewardItem(val type: String, val amount: Int)
