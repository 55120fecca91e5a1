/*
 * Immutable value holding a share string, a token and a URL.
 */
package br.com.evvenor.app.data

data class PaywallGift(
        val share: String,
        val token: String,
        val url: String
)
