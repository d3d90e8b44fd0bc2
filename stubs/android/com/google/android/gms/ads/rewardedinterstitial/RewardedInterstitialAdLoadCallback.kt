// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.rewardedinterstitial): only the
// members the app calls.
package com.google.android.gms.ads.rewardedinterstitial

import com.google.android.gms.ads.AdLoadCallback

abstract class RewardedInterstitialAdLoadCallback : AdLoadCallback<RewardedInterstitialAd>()
