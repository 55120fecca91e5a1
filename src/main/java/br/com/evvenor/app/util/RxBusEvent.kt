/*
 * Collects the app's event types as nested classes: data classes carry values such as the theme
 * mode, a loaded page file, loading progress or an error with an optional retry Observable, while
 * field-less objects act as bare signals. Integer constants in the companion name the kinds of
 * menu navigation request.
 */
package br.com.evvenor.app.util

import android.view.View
import io.reactivex.Observable
import java.io.File

class RxBusEvent {

    companion object {
        /**
         * The codes run from 0 to 6 with no repeats, so each kind can be told apart by value
         * alone, and a new kind needs an unused number.
         */
        const val MENU_INTERACTION_TYPE_LINK = 0
        const val MENU_INTERACTION_TYPE_NOTIFICATIONS_SCREEN = 1
        const val MENU_INTERACTION_TYPE_AUTH = 2
        const val MENU_INTERACTION_OPEN_HOME_WEBVIEW = 3
        const val MENU_INTERACTION_OPEN_INTERNAL_WEBVIEW = 4
        const val MENU_INTERACTION_TYPE_HOME_SCREEN = 5
        const val MENU_INTERACTION_TYPE_TAB_CONFIG_SCREEN = 6
    }

    data class ThemeChangeEvent(val isDarkMode: Boolean, val userChanged: Boolean)

    data class PageLoaded(val pageId: Long, val file: File)

    data class InternetConnectivityAvailable(val isConnected: Boolean, )

    data class IssuePageSelected(val idx: Int)

    data class MenuNavigationRequestEvent(val type: Int, val target: Int, val url: String?)
    object AuthProcessStarted
    object UserLoggedOut
    object UserLoggedIn
    object ShowAuthError

    data class InternalLoadingStatus(val loading: Boolean, val message: String? = null)
    data class LoadingEvent(val loading: Boolean)
    data class ShowHideProfileMenu(val show: Boolean)

    data class InternalLoadingStatusProgress(val progress: Float, val message: String)
    data class InternalLoadingError(val error: String, val callback: Observable<Any>? = null)

    data class ShowSectionsSubMenuContent(val label: String, val sub: View)

    object ShowHideIssueOverlays

    data class WebviewLinkEvent(val url: String)

}
