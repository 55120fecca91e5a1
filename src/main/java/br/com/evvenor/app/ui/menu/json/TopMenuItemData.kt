/*
 * Describes one top menu entry, shaped like a drawer entry without rules.
 */
package br.com.evvenor.app.ui.menu.json

data class TopMenuItemData(
        val to: List<String>?,
        val type: String,
        val params: TopMenuItemParamsData?
)
