/*
 * Declares Retrofit calls that each POST a form-encoded field map to the relative path v1/url, ask
 * for JSON, and return the raw Response wrapping a LinkResponse.
 */
package com.dorlebex.network.service

import com.dorlebex.model.network.LinkResponse
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface LinkService {
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("v1/url")
    suspend fun createCustomerLink(
        @FieldMap params: Map<String, String>
    ): Response<LinkResponse>

    /**
     * Has the same annotations, path and types as createCustomerLink, so only the supplied fields
     * can differ.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("v1/url")
    suspend fun createCustomerJoinLink(
        @FieldMap params: Map<String, String>
    ): Response<LinkResponse>
}
