/*
 * Retrofit declaration of the Maven endpoints, resolved against the base URL that ApiFactory reads
 * from config. Every call returns an RxJava Observable of the full Retrofit Response, so callers
 * see the HTTP status and must check it before using the Gson-parsed body. The endpoints cover
 * listing issues, loading an issue's pages, text search, archive search and favorites.
 */
package br.com.evvenor.app.data

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MavenApi {

    /**
     * Retrofit leaves null query values out of the URL, so a call with no arguments sends no date
     * filter.
     */
    @GET("issues")
    fun getIssues(
        @Query("startDate") startDate: String? = null,
        @Query("endDate") endDate: String? = null
    ): Observable<Response<IssuesResponseBody>>

    @GET("pages/myIssue")
    fun getIssue(
        @Query("issueId") issueId: String
    ): Observable<Response<List<PageEntity.IssuePage>>>

    /**
     * With encoded = true, Retrofit sends these values as given without URL-encoding them, so
     * callers must pass text that is already encoded; a raw space or & would change the form body.
     */
    @FormUrlEncoded
    @POST("search")
    fun postSearch(
        @Field(value = "text", encoded = true) text: String,
        @Field(value = "startDate", encoded = true) startDate: String,
        @Field(value = "endDate", encoded = true) endDate: String,
        @Field(value = "pgNumber", encoded = true) pgNumber: Int
    ): Observable<Response<SearchResponseBody>>

    /**
     * The fullData default of true is always sent, as the form value true.
     */
    @FormUrlEncoded
    @POST("searchArchive/searchText")
    fun postArchiveTextSimpleSearch(
        @Field(value = "keyword", encoded = true) keyWords: String,
        @Field(value = "startDate", encoded = true) startDate: String,
        @Field(value = "endDate", encoded = true) endDate: String,
        @Field(value = "pgNumber", encoded = true) pgNumber: Int,
        @Field(value = "fullData", encoded = true) fullData: Boolean = true
    ): Observable<Response<SearchResponseBody>>

    /**
     * Posts to the same path as the text search but without keyword or pgNumber, and parses the
     * reply as an issue list; Retrofit omits null dates from the form.
     */
    @FormUrlEncoded
    @POST("searchArchive/searchText")
    fun postArchiveDateSimpleSearch(
        @Field("startDate") startDate: String? = null,
        @Field("endDate") endDate: String? = null,
        @Field(value = "fullData", encoded = true) fullData: Boolean = true
    ): Observable<Response<IssuesResponseBody>>

    /**
     * The default empty issueId is still sent, as issueId= in the query string.
     */
    @GET("favorites")
    fun getFavorites(
        @Query("userId") userId: String,
        @Query("issueId") issueId: String = ""
    ): Observable<Response<FavoritesResponseBody>>

    /**
     * userId goes in the form body while issueId goes in the URL query, unlike favorites/remove,
     * where both are form fields.
     */
    @FormUrlEncoded
    @POST("favorites/create")
    fun postFavoriteCreate(
        @Field(value = "userId", encoded = true) userId: String,
        @Query("issueId") issueId: String
    ): Observable<Response<FavoriteResponseBody>>

    @FormUrlEncoded
    @POST("favorites/remove")
    fun postFavoriteRemove(
        @Field(value = "userId", encoded = true) userId: String,
        @Field(value = "issueId", encoded = true) issueId: String
    ): Observable<Response<FavoriteResponseBody>>

}
