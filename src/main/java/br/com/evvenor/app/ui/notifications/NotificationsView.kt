/*
 * Callbacks the notifications ViewModel uses to build the switches, show or hide loading, and
 * revert switches.
 */
package br.com.evvenor.app.ui.notifications

interface NotificationsView {
    fun buildLayout(subtitle: String, topics: List<Pair<String, Boolean>>)
    fun updateSwitch(key: String, value: Boolean)
    fun showLoading()
    fun hideLoading()
    fun undoSwitch(topic: String)
}
