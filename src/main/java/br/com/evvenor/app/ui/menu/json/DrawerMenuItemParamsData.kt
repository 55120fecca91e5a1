/*
 * Optional drawer entry settings; data holds child entries, so drawer menus can nest.
 */
package br.com.evvenor.app.ui.menu.json

data class DrawerMenuItemParamsData(
        val title: String?,
        val icon: String?,
        val webview: String?,
        val url: String?,
        val data: List<DrawerMenuItemData>?
)
