/*
 * Gives the offer screen its own view model type, reusing ContentViewModel unchanged.
 */
package br.com.evvenor.app.ui.intro

import br.com.evvenor.app.ui.content.ContentViewModel

class SubscriptionOfferViewModel : ContentViewModel() {
}
