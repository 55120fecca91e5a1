/*
 * Describes one drawer menu entry; to, params and rules may be null.
 */
package br.com.evvenor.app.ui.menu.json

import java.util.HashMap

data class DrawerMenuItemData(
        val to: List<String>?,
        val type: String,
        val params: DrawerMenuItemParamsData?,
        val rules: HashMap<String, List<String>>?
)
