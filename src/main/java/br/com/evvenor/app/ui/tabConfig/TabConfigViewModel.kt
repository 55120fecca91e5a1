/*
 * Connects the settings screen to TabConfigRepository: it restores the saved tab on start and
 * handles each selection.
 */
package br.com.evvenor.app.ui.tabConfig

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.ViewModel

import br.com.evvenor.app.ui.tabConfig.TabConfigRepository.Tab
import br.com.evvenor.app.util.AnalyticsHelper

class TabConfigViewModel : ViewModel() {

    fun init(context: Context, view: TabConfigView) {
        when (TabConfigRepository.getSavedTab(context)) {
            Tab.TAB_HOME -> view.setTab(Tab.TAB_HOME)
            Tab.TAB_EDITION -> view.setTab(Tab.TAB_EDITION)
        }
    }

    /**
     * Persists first, then tracks, updates the radios and confirms with a toast; it runs even when
     * the tab was already selected.
     */
    fun tabSelected(context: Context, view: TabConfigView, tab: Tab) {
        TabConfigRepository.saveTab(context, tab)
        AnalyticsHelper.trackTabConfigSelect(tab.analyticsLabel)
        view.setTab(tab)
        Toast.makeText(context, "Tela inicial configurada com sucesso", Toast.LENGTH_SHORT).show()
    }

}
