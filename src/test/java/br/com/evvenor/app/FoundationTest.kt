package br.com.evvenor.app

import org.robolectric.RuntimeEnvironment
import br.com.evvenor.app.data.AppDatabase
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.ui.tabConfig.TabConfigRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FoundationTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun defaultTabIsSavedAndReadBack() {
        assertEquals(TabConfigRepository.Tab.TAB_HOME, TabConfigRepository.getSavedTab(context))
        TabConfigRepository.saveTab(context, TabConfigRepository.Tab.TAB_EDITION)
        assertEquals(TabConfigRepository.Tab.TAB_EDITION, TabConfigRepository.getSavedTab(context))
    }

    @Test
    fun configIsLoadedFromTheServer() {
        StandIn.start()
        var loaded: ConfigRepository.ConfigData? = null
        ConfigRepository.loadConfigThen { loaded = it }
        StandIn.waitFor("config") { loaded != null }
        assertEquals("https://maven.news.example/api/", loaded!!.mavenBaseUrl)
        assertTrue(loaded!!.menuNav.startsWith("{"))
        assertEquals(loaded, ConfigRepository.mutableConfig.value)
    }
}
