/*
 * Wraps the full list of drawer menu entries in one data field.
 */
package br.com.evvenor.app.ui.menu.json

data class DrawerMenuData(val data: List<DrawerMenuItemData>)
