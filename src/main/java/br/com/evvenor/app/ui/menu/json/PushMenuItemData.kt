/*
 * Describes one push menu entry; its type and params are non-null.
 */
package br.com.evvenor.app.ui.menu.json

data class PushMenuItemData(
        val type: String,
        val params: PushMenuItemParamsData
)
