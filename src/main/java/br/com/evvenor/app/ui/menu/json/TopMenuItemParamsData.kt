/*
 * Optional top menu entry settings; unlike drawer params, these have no icon or nested entries.
 */
package br.com.evvenor.app.ui.menu.json

data class TopMenuItemParamsData(
        val title: String?,
        val webview: String?,
        val url: String?
)
