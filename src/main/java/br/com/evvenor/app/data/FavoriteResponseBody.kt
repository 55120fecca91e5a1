/*
 * Gson-parsed reply to creating or removing a favorite: a status code and a message.
 */
package br.com.evvenor.app.data

data class FavoriteResponseBody(
    val status: Int,
    val message: String
)
