/*
 * Lets the view model check the radio for a given tab.
 */
package br.com.evvenor.app.ui.tabConfig

import br.com.evvenor.app.ui.tabConfig.TabConfigRepository.Tab

interface TabConfigView {
    fun setTab(tab: Tab)
}
