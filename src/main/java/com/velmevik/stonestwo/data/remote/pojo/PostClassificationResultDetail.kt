/*
 * Wraps one stone detail object as a single classification result entry.
 */
package com.velmevik.stonestwo.data.remote.pojo

data class PostClassificationResultDetail(
    var stone: StoneDetailsDto
)
