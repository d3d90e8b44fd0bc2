/*
 * Declares the Retrofit endpoints that upload a multipart file for classification and read
 * classification history, either as a page or as one entry by id typed like the upload reply.
 */
package com.velmevik.stonestwo.data.remote.classification

import com.velmevik.stonestwo.data.remote.pojo.ClassificationHistoryResponse
import com.velmevik.stonestwo.data.remote.pojo.PostClassificationResponse
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ClassificationApi {

    @Multipart
    @POST("classification/")
    suspend fun postClassification(
        @Part file: MultipartBody.Part
    ): PostClassificationResponse

    @GET("classification/history/")
    suspend fun getClassificationHistory(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int?
    ) : ClassificationHistoryResponse

    @GET("classification/history/{id}/")
    suspend fun getClassificationHistoryById(
        @Path("id") id: Int
    ) : PostClassificationResponse
}
