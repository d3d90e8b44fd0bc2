/*
 * IdentificationResult case that wraps one PostClassificationResponse from the remote data layer
 * unchanged.
 */
package com.velmevik.stonestwo.presentation.recognition.identification

import com.velmevik.stonestwo.data.remote.pojo.PostClassificationResponse

data class Results(
    val postClassificationResponse: PostClassificationResponse
) : IdentificationResult()
