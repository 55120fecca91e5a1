/*
 * Sends each tracked app action to two analytics backends at once: a Firebase Analytics instance
 * and a Google Analytics Tracker, both held by this singleton. init must run first, because both
 * fields are lateinit and any track call made before it throws
 * UninitializedPropertyAccessException. Public methods either log a screen through
 * trackScreenView, log a menu click through trackInteractionEvent, or build their own event. Every
 * event puts the same e_action and e_label values into Firebase that it sends to the Tracker as
 * action and label. Screen names pass through removeSpaces, but several labels are sent exactly as
 * given.
 */
package br.com.evvenor.app.util

import android.content.Context
import android.os.Bundle

import br.com.evvenor.app.R

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsHelper {

    // ------------ Firebase Events
    // Firebase - Screen View: screen_name
    // Firebase - App Menu/Action Bar: e_action e_label
    // Firebase - Snackbar: e_action e_label
    // Firebase - Annotation: e_action e_label

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Tracker.setScreenName stays on the tracker and is attached to later hits until it is
     * changed, so event hits carry the last screen that was tracked.
     */
    private lateinit var googleAnalytics: Tracker

    /**
     * Builds both clients from the given Context, and the Tracker takes its property ID from the
     * analytics_ua string resource. Calling this again replaces both instances.
     */
    fun init(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        googleAnalytics =
            GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.analytics_ua))
    }

    /**
     * Google Analytics gets two screen-view hits here: first a plain one from trackScreenView,
     * then one with custom dimensions 1, 2, 3, 5, 6, 9 and 11 set. Firebase gets only one screen
     * view.
     */
    fun trackSearch() {
        trackScreenView("Busca")
        googleAnalytics.apply {
            // This sets the same value trackScreenView already set, because the name has no spaces
            // to replace.
            setScreenName("Busca")
            send(
                HitBuilders.ScreenViewBuilder().setCustomDimension(1, "Conteudo")
                    .setCustomDimension(2, "APP Folha".removeSpaces())
                    .setCustomDimension(3, "none")
                    .setCustomDimension(5, "busca")
                    .setCustomDimension(6, "busca")
                    .setCustomDimension(9, "busca")
                    .setCustomDimension(11, "busca")
                    .build()
            )
        }
    }

    /**
     * Sends the same double hit as trackSearch, with dimensions 5, 6, 9 and 11 all equal to the
     * screen name.
     */
    fun trackContent() {
        trackScreenView("Webview")
        googleAnalytics.apply {
            setScreenName("Webview")
            send(
                HitBuilders.ScreenViewBuilder().setCustomDimension(1, "Conteudo")
                    .setCustomDimension(2, "APP Folha".removeSpaces())
                    .setCustomDimension(3, "none")
                    .setCustomDimension(5, "Webview")
                    .setCustomDimension(6, "Webview")
                    .setCustomDimension(9, "Webview")
                    .setCustomDimension(11, "Webview")
                    .build()
            )
        }
    }

    /**
     * Each part has its spaces replaced, so id 42 gives event name and category Push_Notification
     * and label ID_42. Any spaces inside id also become underscores.
     */
    fun trackPush(id: String) {
        firebaseAnalytics.logEvent(
            "Push Notification".removeSpaces(),
            Bundle().apply {
                putString("e_action", "Aberto")
                putString("e_label", "ID $id".removeSpaces())
            })
        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory("Push Notification".removeSpaces())
                .setAction("Aberto")
                .setLabel("ID $id".removeSpaces())
                .build()
        )
    }

    // edicao folha
    fun trackLastEditions() {
        val screenName = "Edição Folha - Últimas"
        trackScreenView(screenName)
    }

    fun trackMyEditions() {
        val screenName = "Edição Folha - Minhas"
        trackScreenView(screenName)
    }

    /**
     * Edition and page go into the name raw, and trackScreenView then replaces the spaces. Edition
     * A and page 2 therefore give segments joined by _-_.
     */
    fun trackEditionPage(edition: String, page: String) {
        val screenName = "Edição Folha - $edition - $page"
        trackScreenView(screenName)
    }

    // acervo folha
    fun trackEditionArchivePage(edition: String, page: String) {
        val screenName = "Acervo Digital - $edition - $page"
        trackScreenView(screenName)
    }

    fun trackEditionSearchDate() {
        val screenName = "Edição Folha - Busca por data"
        trackScreenView(screenName)
    }

    fun trackEditionSearchTerm() {
        val screenName = "Edição Folha - Busca por termo"
        trackScreenView(screenName)
    }

    /**
     * Overload of the version with no parameters. The term becomes part of the screen name, so its
     * own spaces are also turned into underscores.
     */
    fun trackEditionSearchTerm(term: String) {
        val screenName = "Edição Folha - Busca por termo - $term"
        trackScreenView(screenName)
    }

    // home
    fun trackHome() {
        // Logs a screen view, then a menu click whose label differs from the screen name.
        trackScreenView("Home")
        trackInteractionEvent("Agora")
    }

    /**
     * Sends only a click event; no screen view is logged.
     */
    fun trackEdition() {
        trackInteractionEvent("Edição Folha")
    }

    fun trackSections() {
        trackScreenView("Menu")
        trackInteractionEvent("Menu")
    }

    fun trackMyFolha() {
        trackScreenView("Minha Folha")
        trackInteractionEvent("Minha Folha")
    }

    fun trackFolhaGames() {
        trackScreenView("Folha Jogos")
        trackInteractionEvent("Folha Jogos")
    }

    /**
     * The four share methods differ only in label. The Firebase event is named share_cont while
     * the Tracker category is share-cont, so the two backends use different separators for the
     * same action.
     */
    fun trackAnnotationShareGift() {
        firebaseAnalytics.logEvent("share_cont", Bundle().apply {
            putString("e_action", "clique")
            putString("e_label", "share-cont-giftpdf")
        })

        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory("share-cont")
                .setAction("clique")
                .setLabel("share-cont-giftpdf")
                .build()
        )
    }

    fun trackAnnotationShareGiftEmail() {
        firebaseAnalytics.logEvent("share_cont", Bundle().apply {
            putString("e_action", "clique")
            putString("e_label", "share-cont-giftpdf-email")
        })

        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory("share-cont")
                .setAction("clique")
                .setLabel("share-cont-giftpdf-email")
                .build()
        )
    }

    fun trackAnnotationShareGiftWhatsapp() {
        firebaseAnalytics.logEvent("share_cont", Bundle().apply {
            putString("e_action", "clique")
            putString("e_label", "share-cont-giftpdf-wa")
        })

        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory("share-cont")
                .setAction("clique")
                .setLabel("share-cont-giftpdf-wa")
                .build()
        )
    }

    fun trackAnnotationShareNative() {
        firebaseAnalytics.logEvent("share_cont", Bundle().apply {
            putString("e_action", "clique")
            putString("e_label", "share-cont-pdf")
        })

        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory("share-cont")
                .setAction("clique")
                .setLabel("share-cont-pdf")
                .build()
        )
    }

    /**
     * Uses the botoes event and category shared with trackAnnotationOpenAd; only the label tells
     * the two apart.
     */
    fun trackAnnotationOpenWebView() {
        firebaseAnalytics.logEvent("botoes", Bundle().apply {
            putString("e_action", "clique")
            putString("e_label", "pdf_navegador")
        })

        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory("botoes")
                .setAction("clique")
                .setLabel("pdf_navegador")
                .build()
        )
    }

    fun trackAnnotationOpenAd() {
        firebaseAnalytics.logEvent("botoes", Bundle().apply {
            putString("e_action", "clique")
            putString("e_label", "pdf_navegador_publicidade")
        })

        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory("botoes")
                .setAction("clique")
                .setLabel("pdf_navegador_publicidade")
                .build()
        )
    }

    /**
     * Firebase gets the standard SCREEN_VIEW event with the name under SCREEN_NAME, while the
     * Tracker stores the name and sends a bare screen-view hit. A name such as Busca por data is
     * sent to both backends as Busca_por_data.
     */
    private fun trackScreenView(screenName: String) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName.removeSpaces())
        })
        googleAnalytics.apply {
            setScreenName(screenName.removeSpaces())
            send(
                HitBuilders.ScreenViewBuilder().build()
            )
        }
    }

    /**
     * The label is sent without removeSpaces, so a two-word label keeps its space. The event name
     * menu_peapp is shared with trackDrawerMenuClick, which means both methods report into one
     * bucket.
     */
    private fun trackInteractionEvent(label: String) {
        firebaseAnalytics.logEvent("menu_peapp", Bundle().apply {
            putString("e_action", "clique")
            putString("e_label", label)
        })
        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory("menu_peapp")
                .setAction("clique")
                .setLabel(label)
                .build()
        )
    }

    fun trackDrawerMenuClick(analyticsPrefix: String, title: String?, parentTitle: String? = null) {
        // With a parent, the prefix and the parent are joined by underscores, including a trailing
        // one, but title is appended untouched. Prefix a b, parent c and title d e give a_b_c_d e.
        // Without a parent nothing is replaced, so a b and d e give a b_d e.
        val label = if (parentTitle != null) {
            "$analyticsPrefix $parentTitle ".removeSpaces() + title
        } else {
            "$analyticsPrefix" + "_" + title
        }
        val eventName = "menu_peapp"
        firebaseAnalytics.logEvent(eventName, Bundle().apply {
            putString("e_action", "clique")
            putString("e_label", label)
        })
        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory(eventName)
                .setAction("clique")
                .setLabel(label)
                .build()
        )
    }

    /**
     * Show and click share the same category and label; only the action, impressao versus clique,
     * tells them apart.
     */
    fun trackSnackbarShow() {
        firebaseAnalytics.logEvent("snackbar", Bundle().apply {
            putString("e_action", "impressao")
            putString("e_label", "configedicaofolha")
        })

        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory("snackbar")
                .setAction("impressao")
                .setLabel("configedicaofolha")
                .build()
        )
    }

    fun trackSnackbarClick() {
        firebaseAnalytics.logEvent("snackbar", Bundle().apply {
            putString("e_action", "clique")
            putString("e_label", "configedicaofolha")
        })

        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory("snackbar")
                .setAction("clique")
                .setLabel("configedicaofolha")
                .build()
        )
    }

    /**
     * The caller's label is used unchanged for both backends.
     */
    fun trackTabConfigSelect(label: String) {
        firebaseAnalytics.logEvent("configtelainicial", Bundle().apply {
            putString("e_action", "clique")
            putString("e_label", label)
        })

        googleAnalytics.send(
            HitBuilders.EventBuilder()
                .setCategory("configtelainicial")
                .setAction("clique")
                .setLabel(label)
                .build()
        )
    }

    fun setUserId(userId: String?) {
        // Only Firebase receives the user ID. The guard lets this run before init without
        // throwing, and in that case the ID is not kept.
        if (::firebaseAnalytics.isInitialized) {
            firebaseAnalytics.setUserId(userId)
        }
    }
}
