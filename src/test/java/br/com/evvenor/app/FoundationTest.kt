/*
 * Checks that config comes from the backend through loadConfigThen and lands in mutableConfig.
 * Also checks that JavaUtils.dfPercent groups thousands with a dot and writes decimals with a
 * comma.
 */
package br.com.evvenor.app

import br.com.evvenor.app.repository.ConfigRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FoundationTest {
    @Test
    fun configIsLoadedFromTheServer() {
        StandIn.start()
        var loaded: ConfigRepository.ConfigData? = null
        ConfigRepository.loadConfigThen { loaded = it }
        StandIn.waitFor("config") { loaded != null }
        assertEquals("https://maven.news.example/api/", loaded!!.mavenBaseUrl)
        assertTrue(loaded!!.menuNav.startsWith("{"))
        // Data-class equality: the callback's config equals the one set on mutableConfig in the
        // same main-thread task.
        assertEquals(loaded, ConfigRepository.mutableConfig.value)
    }

    @Test
    fun decimalsAreGroupedByThousands() {
        assertEquals("1.234,50", br.com.evvenor.app.util.JavaUtils.dfPercent.format(1234.5))
    }
}
