/*
 * Holds the single PaywallGift carried by a paywall response.
 */
package br.com.evvenor.app.data

data class PaywallResponseBody(val gift: PaywallGift)
