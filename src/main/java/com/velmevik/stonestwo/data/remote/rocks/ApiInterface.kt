/*
 * Declares the Retrofit endpoints for rocks, the wishlist, the user's collection, the profile and
 * chats, each as a suspend function that a coroutine calls directly. Paths have no leading slash,
 * so they resolve under the base URL the Retrofit instance is built with. Calls typed with a DTO
 * return the parsed body and throw on a non-2xx status. The delete calls return Response<Unit>, so
 * callers check the status themselves. List endpoints page with limit and offset.
 */
package com.velmevik.stonestwo.data.remote.rocks

import com.velmevik.stonestwo.data.remote.pojo.ChatDto
import com.velmevik.stonestwo.data.remote.pojo.ChatMessageBody
import com.velmevik.stonestwo.data.remote.pojo.ChatMessageDto
import com.velmevik.stonestwo.data.remote.pojo.ChatStartBody
import com.velmevik.stonestwo.data.remote.pojo.ChatVerboseResponse
import com.velmevik.stonestwo.data.remote.pojo.ChatsResponse
import com.velmevik.stonestwo.data.remote.pojo.CollectionPostBody
import com.velmevik.stonestwo.data.remote.pojo.CollectionPostResponse
import com.velmevik.stonestwo.data.remote.pojo.CollectionsResponse
import com.velmevik.stonestwo.data.remote.pojo.ProfileResponse
import com.velmevik.stonestwo.data.remote.pojo.RocksResponse
import com.velmevik.stonestwo.data.remote.pojo.RocksTagsResponse
import com.velmevik.stonestwo.data.remote.pojo.StoneDetailsDto
import com.velmevik.stonestwo.data.remote.pojo.WishListResponse
import com.velmevik.stonestwo.data.remote.pojo.WishlistAdd
import com.velmevik.stonestwo.data.remote.pojo.WishlistAddResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterface {
    /**
     * Retrofit drops any null query parameter, so a null search, tags or offset leaves that filter
     * off the request. For example, a null offset asks for the first page of limit items.
     */
    @GET("rocks/")
    suspend fun getRocks(
        @Query("search") search: String?,
        @Query("tags") tags: Long?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int?
    ): RocksResponse

    @GET("rocks/{id}/")
    suspend fun getRockById(@Path("id") id: Int): StoneDetailsDto

    @GET("rocks/tags/")
    suspend fun getRocksTags(): RocksTagsResponse

    @GET("rocks/wishlist/")
    suspend fun getWishList(@Query("limit") limit: Int, @Query("offset") offset: Int?): WishListResponse

    @POST("rocks/wishlist/")
    suspend fun addToWishList(@Body body: WishlistAdd): WishlistAddResponse

    /**
     * Response<Unit> hands back the status without throwing on failure and without parsing a body.
     */
    @DELETE("rocks/{id}/remove-from-wishlist/")
    suspend fun removeFromWishList(@Path("id") id: Int): Response<Unit>

    @GET("collection/")
    suspend fun getCollection(@Query("limit") limit: Int, @Query("offset") offset: Int?): CollectionsResponse

    @POST("collection/")
    suspend fun postCollection(@Body body: CollectionPostBody): CollectionPostResponse

    @DELETE("collection/{id}/")
    suspend fun deleteCollection(@Path("id") id: Int): Response<Unit>

    @DELETE("collection/photo/{id}/")
    suspend fun deleteCollectionPhoto(@Path("id") id: Int): Response<Unit>

    @GET("profile/")
    suspend fun getProfile(): ProfileResponse

    /**
     * With the defaults, getChats() asks for up to 100 chats from the start, because the null
     * offset is omitted.
     */
    @GET("chats/")
    suspend fun getChats(@Query("limit") limit: Int = 100, @Query("offset") offset: Int? = null): ChatsResponse

    @POST("chats/")
    suspend fun startChat(@Body body: ChatStartBody): ChatDto

    @GET("chats/{id}/")
    suspend fun getChatMessages(@Path("id") chatId: Int): ChatVerboseResponse

    /**
     * Shares the chats/{id}/ path with getChatMessages, so only the HTTP method separates reading
     * a thread from posting to it.
     */
    @POST("chats/{id}/")
    suspend fun sendChatMessage(@Path("id") chatId: Int, @Body body: ChatMessageBody): ChatMessageDto
}
