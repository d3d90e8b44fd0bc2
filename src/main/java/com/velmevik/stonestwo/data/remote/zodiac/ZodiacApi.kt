/*
 * Declares one Retrofit call that fetches zodiac/verbose/ as a ZodiacResponse.
 */
package com.velmevik.stonestwo.data.remote.zodiac

import com.velmevik.stonestwo.data.remote.pojo.ZodiacResponse

import retrofit2.http.GET

interface ZodiacApi {

    @GET("zodiac/verbose/")
    suspend fun getZodiacVerbose(): ZodiacResponse
}
