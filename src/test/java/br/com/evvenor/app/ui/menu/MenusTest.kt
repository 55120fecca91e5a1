/*
 * Tests the main screen's drawer menus: the sections menu with its sliding sub menus and search
 * bar, and the profile menu with its theme switch. Each test calls startMain, which logs in or
 * not, builds MainActivity and waits for the matching session. The menus are then found as
 * fragments by tag and read through small helpers that list MenuItem labels or encode the child
 * sequence as a shape string. Session changes are made by logging in again and calling
 * loadSession, and the tests check which menus rebuild and which stay as they were. Static state
 * such as ConfigRepository, the saved theme choice and night mode is restored after each test.
 */
package br.com.evvenor.app.ui.menu

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.R
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.ui.content.ContentFragment
import br.com.evvenor.app.ui.main.MainActivity
import br.com.evvenor.app.ui.menu.json.DrawerMenuData
import br.com.evvenor.app.ui.notifications.NotificationsActivity
import br.com.evvenor.app.ui.tabConfig.TabConfigActivity
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import br.com.evvenor.app.util.ThemeManager
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MenusTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept so tearDown can destroy the activity and the theme test can reach the recreated
     * instance through the same controller.
     */
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        // Wrapped in runCatching because the activity may already be destroyed or recreated by the
        // test.
        controller?.let { runCatching { it.pause().stop().destroy() } }
        // The theme choice and night mode outlive the test (static state, observers of this app).
        app.getSharedPreferences("darkMode", 0).edit().clear().commit()
        // Night mode is process-wide in AppCompatDelegate, so it is reset to unspecified for the
        // next test; commit above writes the cleared choice synchronously.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    /** A later run of the app as `user`, its session loaded. */
    private fun startMain(user: String?): MainActivity {
        StandIn.start()
        StandIn.login(app, user)
        SessionRepository.instance.registerFirstTime(app)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // With no user, the session must say "logged" is "no" and have no first name; otherwise
        // "yes" and the name with its first letter upper-cased.
        StandIn.waitFor("session of $user") { SessionRepository.session.value.let { it?.get("logged") == (if (user == null) "no" else "yes") && it["first_name"] == user?.replaceFirstChar { c -> c.uppercase() } } }
        return controller!!.get()
    }

    /**
     * Advances main-looper time, 10 ms by default and 600 ms where a slide animation has to
     * finish.
     */
    private fun idle(ms: Long = 10) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun children(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }
    /**
     * Only BaseMenu.MenuItem children count as items; the search bar, lines, theme switch and
     * version label are skipped.
     */
    private fun items(group: ViewGroup) = children(group).filterIsInstance<BaseMenu.MenuItem>()
    private fun labels(group: ViewGroup) = items(group).map { it.findViewById<TextView>(R.id.text).text.toString() }
    private fun item(group: ViewGroup, label: String) = items(group).first { it.findViewById<TextView>(R.id.text).text == label }

    /** S search bar, I item, - line, T theme switch, V version label. */
    private fun shape(group: ViewGroup) = children(group).joinToString("") {
        // The first matching branch wins, so the menu's own view types are tested before the
        // LinearLayout and TextView fallbacks; anything else counts as a line.
        when (it) {
            is MenuSearchBar -> "S"; is BaseMenu.MenuItem -> "I"; is LinearLayout -> "T"; is TextView -> "V"; else -> "-"
        }
    }

    private fun fragment(main: MainActivity, tag: String): Fragment? = main.supportFragmentManager.findFragmentByTag(tag)
    /**
     * Throws if the fragment with that tag is missing or has no view.
     */
    private fun menuOf(main: MainActivity, tag: String): ViewGroup = fragment(main, tag)!!.requireView().findViewById(R.id.menuContent)

    private fun openSections(main: MainActivity, expected: List<String>): ViewGroup {
        main.findViewById<View>(R.id.action_sections).performClick()
        // Waits for both the fragment's view and the exact item labels, since the menu fills
        // asynchronously.
        StandIn.waitFor("sections menu") { fragment(main, "sections")?.view != null && labels(menuOf(main, "sections")) == expected }
        return menuOf(main, "sections")
    }

    private fun openProfile(main: MainActivity): ViewGroup {
        // The profile button lives in the sections fragment's header, so the sections menu must be
        // open first.
        fragment(main, "sections")!!.requireView().findViewById<View>(R.id.profile).performClick()
        StandIn.waitFor("profile menu") { fragment(main, "profile")?.view != null && items(menuOf(main, "profile")).isNotEmpty() }
        return menuOf(main, "profile")
    }

    /**
     * The WebView of the most recently added ContentFragment, where a search opens.
     */
    private fun lastContentUrl(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<ContentFragment>().last().getWebView().targetUrl

    @Test
    fun sectionsTabBuildsTheNavMenuWithSubMenusLinksAndSearch() {
        val main = startMain(null)
        val menu = openSections(main, listOf("ÚLTIMAS NOTÍCIAS", "ASSINE", "PODER", "MERCADO", "JOGOS"))
        val sections = fragment(main, "sections")!!.requireView()
        // Reads as search bar, two items, line, two items, line, one item, line.
        assertEquals("SII-II-I-", shape(menu))
        // The highlighted item's background is a plain ColorDrawable in the drawer highlight
        // colour.
        assertEquals(ContextCompat.getColor(main, R.color.drawerMenuHighlightColor), (item(menu, "ASSINE").background as ColorDrawable).color)
        assertEquals(View.VISIBLE, item(menu, "JOGOS").findViewById<View>(R.id.icon).visibility)

        // A section slides its sub menu in; back slides it out.
        item(menu, "PODER").performClick()
        // 600 ms lets the sub menu's slide animation finish before its contents are read.
        idle(600)
        val sub = sections.findViewById<ViewGroup>(R.id.subMenuContent)
        assertEquals("PODER", sections.findViewById<TextView>(com.google.android.material.R.id.title).text)
        assertEquals(View.VISIBLE, sections.findViewById<View>(R.id.back).visibility)
        // The sub menu is the first child of subMenuContent and holds its own items.
        assertEquals(listOf("ELEIÇÕES", "CONGRESSO"), labels(sub.getChildAt(0) as ViewGroup))
        sections.findViewById<View>(R.id.back).performClick()
        idle(600)
        assertEquals("Seções", sections.findViewById<TextView>(com.google.android.material.R.id.title).text)
        // Back empties subMenuContent and restores the title.
        assertEquals(0, sub.childCount)

        // An item hands its link to the main screen (which opens it in a content screen, as the search below).
        val links = ArrayList<String>()
        // The listener is disposed right after the click, so links holds only what that click
        // published.
        val listener = RxBus.listen(RxBusEvent.WebviewLinkEvent::class.java).subscribe { links.add(it.url) }
        item(menu, "ÚLTIMAS NOTÍCIAS").performClick()
        listener.dispose()
        assertEquals(listOf("https://www.news.example/ultimas"), links)

        // The search bar's query opens the search page.
        val search = menu.findViewById<EditText>(R.id.searchInput)
        search.setText("copa do mundo")
        // The IME_ACTION_SEARCH editor action submits, and the query is url-encoded with spaces as
        // "+".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertTrue(lastContentUrl(main), lastContentUrl(main).startsWith("https://search.portal.example/search?q=copa+do+mundo&"))
        // The field is cleared once the search opens.
        assertEquals("", search.text.toString())
    }

    @Test
    fun navMenuIsRebuiltForTheUserWhenTheSessionChanges() {
        val main = startMain(null)
        val menu = openSections(main, listOf("ÚLTIMAS NOTÍCIAS", "ASSINE", "PODER", "MERCADO", "JOGOS"))
        val header = fragment(main, "sections")!!.requireView()
        // Logged out, the header shows the not-logged profile view.
        assertEquals(View.GONE, header.findViewById<View>(R.id.profile_logged).visibility)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.profile_not_logged).visibility)
        item(menu, "MERCADO").performClick()
        idle(600)
        // Logged out, this sub menu has a single item.
        assertEquals(listOf("JUROS"), labels(header.findViewById<ViewGroup>(R.id.subMenuContent).getChildAt(0) as ViewGroup))
        header.findViewById<View>(R.id.back).performClick()
        idle(600)

        StandIn.login(app, "ana")
        SessionRepository.instance.loadSession(app)
        // The open menu rebuilds in place for a subscriber, and the subscription item disappears.
        StandIn.waitFor("menu of a subscriber") { labels(menu) == listOf("ÚLTIMAS NOTÍCIAS", "PODER", "MERCADO", "JOGOS") }
        // The header shows the initial of the first name.
        assertEquals("A", header.findViewById<TextView>(R.id.profile_logged).text)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.profile_logged).visibility)
        item(menu, "MERCADO").performClick()
        idle(600)
        // The same section's sub menu now adds a subscriber-only item.
        assertEquals(listOf("JUROS", "SÓ PARA ASSINANTES"), labels(header.findViewById<ViewGroup>(R.id.subMenuContent).getChildAt(0) as ViewGroup))
    }

    @Test
    fun menusLeftByARebuildOrAClosedScreenNoLongerFollowTheSession() {
        val main = startMain("ana")
        openSections(main, listOf("ÚLTIMAS NOTÍCIAS", "PODER", "MERCADO", "JOGOS"))
        val header = fragment(main, "sections")!!.requireView()
        // Keeps an item view from the profile menu built for the first user.
        val oldAuth = item(openProfile(main), "ANA")
        StandIn.login(app, "bruno")
        SessionRepository.instance.loadSession(app)
        StandIn.waitFor("profile menu of bruno") { labels(menuOf(main, "profile")).firstOrNull() == "BRUNO" }
        // The item left behind by the rebuild keeps the first user's name, while the rebuilt menu
        // starts with the second user's.
        assertEquals("ANA", oldAuth.findViewById<TextView>(R.id.text).text)
        assertEquals("B", header.findViewById<TextView>(R.id.profile_logged).text)

        // Push content closes the sections screen; a later session no longer reaches its header.
        main.onNewIntent(Intent(app, MainActivity::class.java).putExtra("id_push", "7").putExtra("link", "https://www.newspaper.example/poder/x.shtml"))
        // Idle lets the push intent close the sections screen.
        idle()
        StandIn.login(app, "carla")
        SessionRepository.instance.loadSession(app)
        StandIn.waitFor("session of carla") { SessionRepository.session.value?.get("first_name") == "Carla" }
        // The closed screen's header keeps the earlier initial after a third login.
        assertEquals("B", header.findViewById<TextView>(R.id.profile_logged).text)
    }

    @Test
    fun itemRulesMatchPlatformAndSession() {
        // Five entries: a break, a menu with no params, one for ios, one for android, and one with
        // logged and subscriber rules.
        val nav = Gson().fromJson(
            """{"data":[{"type":"break"},{"type":"menu"},{"type":"menu","to":["ios"],"params":{"title":"a"}},
               {"type":"menu","to":["android"],"params":{"title":"b"}},{"type":"menu","params":{"title":"c"},"rules":{"logged":["yes"],"subscriber":["no"]}}]}""",
            DrawerMenuData::class.java).data
        fun shown(session: HashMap<String, Any>?): List<Boolean> {
            // Sets the shared session directly; shouldAdd reads it, so each result list depends on
            // the value set here.
            SessionRepository.session.value = session
            return nav.map { BaseMenu.shouldAdd(it) }
        }
        // With no session, or an empty one, only the break and the android entry are shown.
        assertEquals(listOf(true, false, false, true, false), shown(null))
        assertEquals(listOf(true, false, false, true, false), shown(HashMap()))
        // The rule entry is shown only when the session matches both rules, logged "yes" and
        // subscriber "no".
        assertEquals(listOf(true, false, false, true, true), shown(hashMapOf("logged" to "yes", "subscriber" to "no")))
        assertEquals(listOf(true, false, false, true, false), shown(hashMapOf("logged" to "yes", "subscriber" to "yes")))
        // The header's initial: the first letter of a first name, none for a blank one.
        SessionRepository.session.value = hashMapOf("first_name" to "bruno")
        // A lowercase first name gives its upper-case first letter.
        assertEquals("B", FolhaApplication.initial)
        SessionRepository.session.value = hashMapOf("first_name" to " ")
        // A name of only blank space gives an empty initial.
        assertEquals("", FolhaApplication.initial)
    }

    @Test
    fun profileButtonOpensTheProfileMenuAndBackBringsTheBottomMenu() {
        val main = startMain(null)
        openSections(main, listOf("ÚLTIMAS NOTÍCIAS", "ASSINE", "PODER", "MERCADO", "JOGOS"))
        val menu = openProfile(main)
        // The bottom menu hides while the profile menu is open.
        assertEquals(View.GONE, main.binding.bottomMenu.visibility)
        assertEquals(listOf("ENTRAR", "ASSINE", "NOTIFICAÇÕES", "ABA INICIAL", "ATENDIMENTO"), labels(menu))
        // Two items, line, three items, line, theme switch, version label.
        assertEquals("II-III-TV", shape(menu))
        assertEquals("Versão do app 5.12.4", (children(menu).last() as TextView).text)

        fun opened(label: String): Intent {
            item(menu, label).performClick()
            idle()
            // Skips started intents without a component and returns the first that names a screen.
            while (true) shadowOf(app).nextStartedActivity.let { if (it.component != null) return it }
        }
        val login = opened("ENTRAR")
        assertEquals(ContentActivity::class.java.name, login.component!!.className)
        // Login opens in the content screen with a login url as its "link" extra.
        assertTrue(login.getStringExtra("link")!!.startsWith("https://paywall.news.example/news/login"))
        assertEquals(NotificationsActivity::class.java.name, opened("NOTIFICAÇÕES").component!!.className)
        assertEquals(TabConfigActivity::class.java.name, opened("ABA INICIAL").component!!.className)

        fragment(main, "profile")!!.requireView().findViewById<View>(R.id.back).performClick()
        idle()
        // Back removes the profile fragment and brings the bottom menu back with home selected.
        assertFalse(fragment(main, "profile")!!.isAdded)
        assertEquals(View.VISIBLE, main.binding.bottomMenu.visibility)
        assertEquals(R.id.action_home, main.binding.bottomMenu.selectedItemId)
    }

    @Test
    fun profileMenuOfASubscriberLogsOutAndHidesTheThemeSwitchWhenTheConfigSaysSo() {
        val main = startMain("ana")
        openSections(main, listOf("ÚLTIMAS NOTÍCIAS", "PODER", "MERCADO", "JOGOS"))
        // Read before the change, so finally can restore the shared config.
        val config = ConfigRepository.configData
        ConfigRepository.mutableConfig.value = config.copy(allowDarkMode = false)
        try {
            val menu = openProfile(main)
            assertEquals(listOf("ANA", "MINHA CONTA", "NOTIFICAÇÕES", "ABA INICIAL", "ATENDIMENTO"), labels(menu))
            // With allowDarkMode false the theme switch is absent, so the shape has no T.
            assertEquals("II-III-V", shape(menu))
            // The user's own item shows the exit text and logs out when clicked.
            assertEquals(View.VISIBLE, item(menu, "ANA").findViewById<View>(R.id.exitText).visibility)
            item(menu, "ANA").performClick()
            idle()
            // Stops at the first started intent that names a component.
            val logout = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component != null }
            assertTrue(logout.getStringExtra("link")!!.startsWith("https://paywall.news.example/news/logout"))
        } finally {
            // Restored even when an assertion fails, since ConfigRepository outlives this test.
            ConfigRepository.mutableConfig.value = config
        }
    }

    @Test
    fun themeSwitchSavesTheChoiceAndRecreatesTheMainScreen() {
        val main = startMain(null)
        openSections(main, listOf("ÚLTIMAS NOTÍCIAS", "ASSINE", "PODER", "MERCADO", "JOGOS"))
        val menu = openProfile(main)
        // Starts in light mode because tearDown clears the saved choice.
        assertFalse(ThemeManager.darkModeEnabled())
        menu.findViewById<View>(R.id.radioThemeDark).performClick()
        idle()
        assertTrue(ThemeManager.darkModeEnabled())
        // The choice is saved as UI_MODE_NIGHT_YES, and night mode is set process-wide.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, SessionRepository.instance.readDarkMode(app))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The controller now holds the recreated activity, a different instance from main.
        val recreated = controller!!.get()
        assertNotSame(main, recreated)
        // The recreated screen comes back without the profile menu and with the bottom menu
        // visible.
        assertFalse(recreated.supportFragmentManager.findFragmentByTag("profile")?.isAdded == true)
        assertEquals(View.VISIBLE, recreated.binding.bottomMenu.visibility)
    }
}
