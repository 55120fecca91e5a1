/*
 * Wraps the full list of push menu entries in one data field.
 */
package br.com.evvenor.app.ui.menu.json

data class PushMenuData(val data: List<PushMenuItemData>)
