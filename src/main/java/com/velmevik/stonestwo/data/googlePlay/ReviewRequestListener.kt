/*
 * Completes a review-info request: on success it launches the in-app review flow over the given
 * activity, and on failure it logs the failed task.
 */
package com.velmevik.stonestwo.data.googlePlay

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import timber.log.Timber

class ReviewRequestListener(
    private val reviewManager: ReviewManager,
    private val activity: Activity,
) : OnCompleteListener<ReviewInfo> {

    override fun onComplete(request: Task<ReviewInfo>) {
        if (request.isSuccessful) {
            // The result is read only after isSuccessful is checked.
            val reviewInfo = request.result
            Timber.d("GooglePlayMarket-TAG, reviewApp() request.isSuccessful\nreviewInfo: $reviewInfo")
            val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
            // The flow's completion is only logged; nothing is read from its result.
            flow.addOnCompleteListener { _ ->
                Timber.d("GooglePlayMarket-TAG, reviewApp()\nflow.addOnCompleteListener")
            }
        } else {
            Timber.e("GooglePlayMarket-TAG, reviewApp()\nrequestReviewFlow Error!: $request")
        }
    }
}
