/*
 * Wraps the full list of top menu entries in one data field.
 */
package br.com.evvenor.app.ui.menu.json

data class TopMenuData(val data: List<TopMenuItemData>)
