/*
 * Declares the Retrofit endpoints for logging in, signing up and registering a push device token;
 * login and sign-up post the same credentials body and get back the same response type.
 */
package com.velmevik.stonestwo.data.remote.auth

import com.velmevik.stonestwo.data.remote.pojo.AddFCMDevice
import com.velmevik.stonestwo.data.remote.pojo.LogInResponse
import com.velmevik.stonestwo.data.remote.pojo.LoginPassword
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {

    @POST("auth/login/")
    suspend fun login(
        @Body loginPassword: LoginPassword
    ): LogInResponse

    @POST("auth/sign-up/")
    suspend fun signUp(
        @Body loginPassword: LoginPassword
    ): LogInResponse

    @POST("push/fcm_devices/")
    suspend fun postPushFcmDevices(
        @Body addFCMDevice: AddFCMDevice
    ): AddFCMDevice
}
