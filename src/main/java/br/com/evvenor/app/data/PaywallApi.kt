/*
 * Retrofit call fetching wall.json for a page URL, sending the given cookie string as the Cookie
 * header and emitting the full Response.
 */
package br.com.evvenor.app.data

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface PaywallApi {
    @GET("wall.json")
    fun getWallInfo(
            @Query("url") url: String,
            @Header("Cookie") cookies: String): Observable<Response<PaywallResponseBody>>
}
