/*
 * Marks the offer screen's view contract, which adds nothing to ContentView.
 */
package br.com.evvenor.app.ui.intro

import br.com.evvenor.app.ui.content.ContentView

interface SubscriptionOfferView : ContentView {
}
