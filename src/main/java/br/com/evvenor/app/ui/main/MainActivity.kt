/*
 * Runs the app's main screen: a bottom navigation bar switches between tab fragments in one
 * container, and each tab is tagged with a string so it can be found again, hidden or shown rather
 * than rebuilt. On creation it either hands first-time users to the splash screen, or loads
 * session and config, asks for notification permission and picks a starting tab from the saved tab
 * setting or from a push intent. Push links and in-app link events put a content fragment under
 * the "webview" tag, and currentFragment and fromPushNotification record what is on top so back
 * handling and the resume day check can tell push content from normal tabs. Event bus
 * subscriptions are made in onResume and disposed in onPause, and onPause also saves the timestamp
 * that resumePeriodCheck reads on the next resume.
 */
package br.com.evvenor.app.ui.main

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.R
import br.com.evvenor.app.databinding.ActivityMainBinding
import br.com.evvenor.app.push.PushManager
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.ui.content.ContentFragment
import br.com.evvenor.app.ui.edition.EditionFragment
import br.com.evvenor.app.ui.home.GamesFragment
import br.com.evvenor.app.ui.home.HomeFragment
import br.com.evvenor.app.ui.home.MyFolhaFragment
import br.com.evvenor.app.ui.intro.SplashActivity
import br.com.evvenor.app.ui.menu.ProfileFragment
import br.com.evvenor.app.ui.menu.SectionsFragment
import br.com.evvenor.app.ui.notifications.NotificationsActivity
import br.com.evvenor.app.ui.tabConfig.SnackbarPresenter
import br.com.evvenor.app.ui.tabConfig.TabConfigActivity
import br.com.evvenor.app.ui.tabConfig.TabConfigRepository
import br.com.evvenor.app.util.AnalyticsHelper
import br.com.evvenor.app.util.AppReviewHelper
import br.com.evvenor.app.util.NativeSubscriptionManager
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import br.com.evvenor.app.util.ThemeManager
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date

/**
 * Receives bottom bar selections through onNavigationItemSelected and subscription setup callbacks
 * from NativeSubscriptionManager, which is given this activity as its listener in onCreate.
 */
class MainActivity : AppCompatActivity(), NavigationBarView.OnItemSelectedListener, NativeSubscriptionManager.SubscribeInitListener {
    /**
     * These strings serve as FragmentManager tags, and navigateToFragment compares the tag it is
     * given against them to choose the per-tab callback and the cast to use.
     */
    private val tagHome = "home"
    private val tagSections = "sections"
    private val tagProfile = "profile"
    private val tagEdition = "edition"
    private val tagMyFolha = "myFolha"
    /**
     * Tag for content fragments added by openContentFragment; navigateToFragment removes whatever
     * fragment holds this tag before it switches tabs.
     */
    private val tagWebview = "webview"
    private val tagFolhaGames = "folhaGames"
    /**
     * Assigned first thing in onCreate, so every other method can use it without a null check.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * Checked by the tab handlers to ignore a reselected tab and by onResume to route a custom
     * tabs result. It is set to null after push cleanup and logout so the next home tap is not
     * treated as a reselection.
     */
    private var currentFragment: Fragment? = null
    /**
     * Each of these Disposables is assigned in onResume and handed to
     * RxBus.checkAndRemoveDisposable in onPause.
     */
    private var themeChangeListener: Disposable? = null
    private var menuItemListener: Disposable? = null
    private var profileMenuListener: Disposable? = null
    private var loadingListener: Disposable? = null
    private var loadingProgressListener: Disposable? = null
    private var loadingErrorListener: Disposable? = null
    private var webviewLinkListener: Disposable? = null
    private var pushContentCloseListener: Disposable? = null
    /**
     * Only initialised on the non-first-time path of onCreate.
     */
    private lateinit var snackbarPresenter: SnackbarPresenter
    private var userLoggedOutListener: Disposable?=null

    /**
     * True while push-opened content is on top. It makes back clear that content and redo the
     * startup redirect, and it keeps onResume from running the day check.
     */
    private var fromPushNotification = false
    /**
     * One-shot flag: it is read and cleared only when navigateToFragment creates a new
     * EditionFragment.
     */
    private var autoOpenEdition = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The bar starts hidden, so the first-time path, which finishes at once, never shows it.
        binding.bottomMenu.visibility = View.GONE

        // First-time users go to the splash screen, and this activity finishes without loading the
        // session, config or tabs.
        if (SessionRepository.getInstance().isFirstTime(applicationContext)) {
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            SessionRepository.getInstance().loadSession(this)

            // The subscription manager is set up only once config is available, using the
            // subscription fields from that config.
            ConfigRepository.loadConfigThen {
                NativeSubscriptionManager.getInstance().init(this, this, it.assineMaskList, it.assineSuccessUrl, it.assineFailUrl, it.assineEnable)
            }
            ConfigRepository.loadRemoteConfig { }
            checkPushPermissions()

            if (ThemeManager.darkModeEnabled()) {
                if (!ThemeManager.systemIsInDarkMode()) {
                    // if the system is light and APP is set dark, we reset it as light.
                    ThemeManager.setThemeDark(false)
                }
            }

            binding.bottomMenu.visibility = View.VISIBLE
            binding.bottomMenu.setOnItemSelectedListener(this)

            // Initialize snackbar presenter
            snackbarPresenter = SnackbarPresenter(
                binding.snackbarOverlay,
                binding.snackbarView
            )
            // The presenter is told whether the edition tab is the default home screen.
            snackbarPresenter.init(isEditionDefaultHomeScreen())

            // A push link takes priority over the startup tab. themeChanged lives in the
            // companion, so it survives the activity being recreated after a night mode change;
            // the recreated instance skips the startup redirect once and clears the flag.
            if (!handlePushNotification(intent)) {
                if (themeChanged) {
                    themeChanged = false
                } else {
                    handleStartupRedirect()
                }
            }

            // The extra is removed before opening, so this intent object triggers the
            // notifications screen only once.
            if (intent.getBooleanExtra(OPEN_NOTIFICATIONS, false)) {
                intent.removeExtra(OPEN_NOTIFICATIONS)
                openNotifications()
            }
        }
    }

    /**
     * performClick on the item's view goes through the bar to onNavigationItemSelected, which then
     * does the fragment work. With fromPush true, autoOpenEdition becomes false, so coming back
     * from push content shows the edition tab without opening an edition automatically.
     */
    private fun handleStartupRedirect(fromPush: Boolean = false) {
        val editionIsDefault = isEditionDefaultHomeScreen()

        if (editionIsDefault) {
            // Auto-open only if we're not coming from push notification
            autoOpenEdition = !fromPush
            binding.bottomMenu.findViewById<View>(R.id.action_edition).performClick()
        } else {
            binding.bottomMenu.findViewById<View>(R.id.action_home).performClick()
        }
    }

    /**
     * Asks only while the permission is denied; request code 0 is not checked again, and
     * onRequestPermissionsResult just hands the result to the superclass.
     */
    private fun checkPushPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Logs a non-fatal Throwable and sets a custom key, so later crash reports from the session
     * carry the low memory flag.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        FirebaseCrashlytics.getInstance().recordException(Throwable("low memory on MainActivity"))
        FirebaseCrashlytics.getInstance().setCustomKey("low_memory", true)
    }

    /**
     * Only push data is handled for a new intent; its return value is ignored here, and the
     * OPEN_NOTIFICATIONS extra is not checked.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handlePushNotification(intent)
    }

    /**
     * @return returns true if a push link was provided, false if not (no link or no push)
     */
    private fun handlePushNotification(intent: Intent): Boolean {
        if (intent.hasExtra("id_push")) {
            val link = intent.getStringExtra("link") ?: return false

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Dismisses the notification whose id comes from the "id" extra, falling back to 0
            // when that extra is missing.
            notificationManager.cancel(intent.getIntExtra("id", 0))

            AnalyticsHelper.trackPush(intent.getStringExtra("id_push") ?: "")
            PushManager.getInstance().countPush(intent.getStringExtra("service_url") ?: "")
            Timber.d("User opened push notification -> Id: " + intent.getStringExtra("id_push") + " Title: \"" + intent.getStringExtra("title") + "\" Link: \"" + intent.getStringExtra("link") + "\"")
            ConfigRepository.loadConfigThen { config ->
                if (link.startsWith(config.urlHome)) {
                    openHomeContent(link)
                } else {
                    openContentFragment(link, true)
                }
            }
            return true
        }
        return false
    }

    /**
     * loadUrl reaches only a home fragment that already exists. Setting selectedItemId then fires
     * onNavigationItemSelected, which shows the home tab unless it is already current.
     */
    private fun openHomeContent(url: String) {
        val homeFragment = supportFragmentManager.findFragmentByTag(tagHome) as HomeFragment?
        homeFragment?.loadUrl(url)
        binding.bottomMenu.selectedItemId = R.id.action_home
    }

    /**
     * Internal links open in a separate ContentActivity, so the fragment container here is left as
     * it is.
     */
    private fun openInternalContent(url: String) {
        val intent = Intent(this, ContentActivity::class.java).apply {
            putExtra("link", url)
        }
        startActivity(intent)
    }

    private fun openNotifications() {
        startActivity(Intent(this, NotificationsActivity::class.java))
    }

    private fun openTabConfig() {
        startActivity(Intent(this, TabConfigActivity::class.java))
    }

    /**
     * Reselecting the tab whose fragment is current returns false before analytics or navigation
     * run. Item ids not listed here fall through and return true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_home -> {
                if (currentFragment is HomeFragment) {
                    return false
                }
                AnalyticsHelper.trackHome()
                navigateToFragment(tagHome, HomeFragment::class.java)
            }
            R.id.action_edition -> {
                if (currentFragment is EditionFragment) {
                    return false
                }
                AnalyticsHelper.trackEdition()
                navigateToFragment(tagEdition, EditionFragment::class.java)
            }
            R.id.action_sections -> {
                if (currentFragment is SectionsFragment) {
                    return false
                }
                AnalyticsHelper.trackSections()
                navigateToFragment(tagSections, SectionsFragment::class.java)
            }

            R.id.action_minhafolha -> {
                if (currentFragment is MyFolhaFragment) {
                    return false
                }
                AnalyticsHelper.trackMyFolha()
                navigateToFragment(tagMyFolha, MyFolhaFragment::class.java)
            }

            R.id.action_folha_games -> {
                if (currentFragment is GamesFragment) {
                    return false
                }
                AnalyticsHelper.trackFolhaGames()
                navigateToFragment(tagFolhaGames, GamesFragment::class.java)
            }
        }
        return true
    }

    /**
     * clazz must be a Class of a Fragment subclass with a no-argument constructor; otherwise the
     * cast or newInstance throws. Every step goes into one transaction that is committed at the
     * end.
     */
    private fun navigateToFragment(tag: String, clazz: Any) {
        var fragment: Fragment? = null
        val transaction = supportFragmentManager.beginTransaction()
        // Switching tabs always drops the content fragment, except where removeFragment keeps
        // persistent fragments.
        fragment = supportFragmentManager.findFragmentByTag(tagWebview)
        if (fragment != null) {
            removeFragment(transaction, fragment)
        }

        fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            // A tab with no fragment under its tag yet is created by reflection, then added and
            // placed on the back stack.
            fragment = (clazz as Class<*>).newInstance() as Fragment

            // Set auto-open flag for EditionFragment if needed
            if (fragment is EditionFragment && autoOpenEdition) {
                fragment.setAutoOpen(true)
                autoOpenEdition = false // Reset after use
            }

            transaction.add(R.id.fragmentContainer, fragment, tag)
            transaction.addToBackStack(tag)
        } else {
            if (!fragment.isAdded) {
                transaction.add(R.id.fragmentContainer, fragment, tag)
            }
            // The target is hidden along with all the others, but show comes after it in the same
            // transaction, so only the target stays visible.
            for (fragmentInstance in supportFragmentManager.fragments) {
                transaction.hide(fragmentInstance)
            }
            transaction.show(fragment)

            // Each tag maps to one fragment class, so these casts hold as long as tags and classes
            // stay paired as in onNavigationItemSelected. The profile tag has no refresh hook.
            if (tag == tagEdition) {
                (fragment as EditionFragment).checkForConnection()
            } else if (tag == tagHome) {
                (fragment as HomeFragment).onBottomMenuClick()
            } else if (tag == tagMyFolha) {
                (fragment as MyFolhaFragment).onBottomMenuClick()
            } else if (tag == tagFolhaGames) {
                (fragment as GamesFragment).onBottomMenuClick()
            }
        }

        if (tag == tagEdition) {
            // If we bring up the edition fragment then we remove the home one
            val homeFragment = supportFragmentManager.findFragmentByTag(tagHome)
            if (homeFragment != null) {
                removeFragment(transaction, homeFragment)
            }
        }
        // Set before commit. The commit runs asynchronously, so this field leads the
        // FragmentManager's own state. Any tab leaves push content, so back and the day check
        // act as usual again.
        currentFragment = fragment
        fromPushNotification = false
        transaction.commit()
    }

    /**
     * For push content, every fragment that is not persistent is removed first, each in its own
     * transaction. The content fragment is then added under the webview tag.
     */
    private fun openContentFragment(url: String, fromPushNotification: Boolean = false) {
        this.fromPushNotification = fromPushNotification

        if (fromPushNotification) {
            for (fragment in supportFragmentManager.fragments) {
                if (!shouldPersistFragment(fragment)) {
                    val transaction = supportFragmentManager.beginTransaction()
                    removeFragment(transaction, fragment)
                    transaction.commit()
                }
            }
            currentFragment = null
        }

        val transaction = supportFragmentManager.beginTransaction()
        val fragment = ContentFragment()

        // The URL and push flag are set on the fragment before the transaction adds it.
        fragment.apply {
            setContentUrl(url)
            setFromPushNotification(true)
            setFromPushNotification(fromPushNotification)
        }

        transaction.add(R.id.fragmentContainer, fragment, tagWebview)

        // Push content stays off the back stack, so onBackPressed clears it by hand instead of
        // popping it.
        if (!fromPushNotification) {
            transaction.addToBackStack(tagWebview)
        }

        currentFragment = fragment
        transaction.commit()
    }

    /**
     * super.onBackPressed is never called, so back stack entries added by navigateToFragment and
     * openContentFragment are not popped here; every outcome is chosen below.
     */
    override fun onBackPressed() {
        // From push content, back removes every fragment that is not persistent, then picks the
        // startup tab again with fromPush true, so an edition default does not auto-open.
        if (fromPushNotification) {
            // Cleanup push-related fragments
            for (fragment in supportFragmentManager.fragments) {
                if (!shouldPersistFragment(fragment)) {
                    val transaction = supportFragmentManager.beginTransaction()
                    removeFragment(transaction, fragment)
                    transaction.commit()
                }
            }
            fromPushNotification = false
            handleStartupRedirect(fromPush = true)
            return
        }

        // Standard back handling
        if (binding.bottomMenu.selectedItemId == 0) {
            binding.bottomMenu.selectedItemId = R.id.action_home
        } else {
            // On home, an open content fragment is removed only when couldGoBack returns false.
            // Without one, the activity finishes when the home fragment reports it cannot go back;
            // if no home fragment exists, nothing happens.
            if (binding.bottomMenu.selectedItemId == R.id.action_home) {
                val webviewFragment = supportFragmentManager.findFragmentByTag(tagWebview) as ContentFragment?
                if (webviewFragment != null && webviewFragment.isAdded) {
                    if (!webviewFragment.couldGoBack()) {
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        removeFragment(fragmentTransaction, webviewFragment)
                        fragmentTransaction.commit()
                    }
                } else {
                    val homeFragment = supportFragmentManager.findFragmentByTag(tagHome) as HomeFragment?
                    if (homeFragment != null && !homeFragment.couldGoBack()) {
                        finish()
                    }
                }
            } else if (binding.bottomMenu.selectedItemId == R.id.action_sections) {
                val webviewFragment = supportFragmentManager.findFragmentByTag(tagWebview) as ContentFragment?
                if (webviewFragment != null && webviewFragment.isAdded) {
                    if (!webviewFragment.couldGoBack()) {
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        removeFragment(fragmentTransaction, webviewFragment)
                        fragmentTransaction.commit()
                    }
                } else {
                    // Go to home fragment instead
                    binding.bottomMenu.selectedItemId = R.id.action_home
                }
            } else if (binding.bottomMenu.selectedItemId == R.id.action_minhafolha) {
                val webviewFragment = supportFragmentManager.findFragmentByTag(tagWebview) as ContentFragment?
                if (webviewFragment != null && webviewFragment.isAdded) {
                    if (!webviewFragment.couldGoBack()) {
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        removeFragment(fragmentTransaction, webviewFragment)
                        fragmentTransaction.commit()
                    }
                } else {
                    // Go to home fragment instead
                    binding.bottomMenu.selectedItemId = R.id.action_home
                }
            } else {
                // Back on the edition tab exits the app only when edition is the saved default
                // tab; otherwise it switches to home.
                if (binding.bottomMenu.selectedItemId == R.id.action_edition && isEditionDefaultHomeScreen()) {
                    // exit if we have edition selected
                    finish()
                } else {
                    // Always go to home fragment
                    binding.bottomMenu.selectedItemId = R.id.action_home
                }
            }
        }
    }

    /**
     * Reads the saved tab choice each call, so a change made in TabConfigActivity applies from the
     * next call on.
     */
    private fun isEditionDefaultHomeScreen(): Boolean {
        return TabConfigRepository.getSavedTab(this) == TabConfigRepository.Tab.TAB_EDITION
    }

    override fun onResume() {
        super.onResume()

        // A custom tabs result on the application object goes to the current fragment if it can
        // load it, and is cleared in every case so it is used at most once.
        if (FolhaApplication.customTabsResultUrl != null) {
            // The local copy lets Kotlin smart cast the mutable property in the type checks below.
            val currentFragment = currentFragment
            if (currentFragment is MyFolhaFragment) {
                currentFragment.loadUrl(FolhaApplication.customTabsResultUrl!!)
            } else if (currentFragment is HomeFragment) {
                currentFragment.loadUrl(FolhaApplication.customTabsResultUrl!!)
            } else if (currentFragment is ContentFragment) {
                currentFragment.openHomeContent(FolhaApplication.customTabsResultUrl!!)
            }
            FolhaApplication.customTabsResultUrl = null
        }
        // A user-initiated theme change makes the menu checkable again and selects home. posting
        // the work runs it after this callback returns. themeChanged is set before the night mode
        // is applied, so the recreated activity's onCreate sees it.
        themeChangeListener = RxBus.listen(RxBusEvent.ThemeChangeEvent::class.java).subscribe { event ->
            Timber.d("THEME: Switching theme to dark mode: " + event.isDarkMode + ", prev: " + ThemeManager.darkModeEnabled())

            // Only handle navigation if the change was user-initiated
            if (event.userChanged) {
                binding.bottomMenu.post {
                    binding.bottomMenu.menu.setGroupCheckable(0, true, true)
                    binding.bottomMenu.selectedItemId = R.id.action_home

                    if (currentFragment !is HomeFragment) {
                        binding.bottomMenu.findViewById<View>(R.id.action_home).performClick()
                    }
                }
            }

            themeChanged = true
            if (event.isDarkMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }

        // A null url on a link or auth event throws at the !! operators.
        menuItemListener = RxBus.listen(RxBusEvent.MenuNavigationRequestEvent::class.java).subscribe { event: RxBusEvent.MenuNavigationRequestEvent ->
            when (event.type) {
                // internal link: target 3 opens in home, target 4 in a content screen
                RxBusEvent.MENU_INTERACTION_TYPE_LINK -> {
                    when (event.target) {
                        RxBusEvent.MENU_INTERACTION_OPEN_HOME_WEBVIEW -> openHomeContent(event.url!!)
                        RxBusEvent.MENU_INTERACTION_OPEN_INTERNAL_WEBVIEW -> openInternalContent(event.url!!)
                    }
                }
                RxBusEvent.MENU_INTERACTION_TYPE_NOTIFICATIONS_SCREEN -> openNotifications()
                RxBusEvent.MENU_INTERACTION_TYPE_AUTH -> openInternalContent(event.url!!)
                RxBusEvent.MENU_INTERACTION_TYPE_HOME_SCREEN -> {
                    binding.bottomMenu.findViewById<View>(R.id.action_home).performClick()
                }
                RxBusEvent.MENU_INTERACTION_TYPE_TAB_CONFIG_SCREEN -> {
                    openTabConfig()
                }
            }
        }

        // Showing the profile navigates to it unless it is already current, then disables every
        // item, makes the group uncheckable and hides the bar. An early return leaves the menu as
        // it was when the profile is already showing.
        profileMenuListener = RxBus.listen(RxBusEvent.ShowHideProfileMenu::class.java).subscribe { event: RxBusEvent.ShowHideProfileMenu ->
            if (event.show) {
                val currentFragment = currentFragment
                if (currentFragment !is ProfileFragment) {
                    navigateToFragment(tagProfile, ProfileFragment::class.java)
                } else {
                    return@subscribe
                }

                binding.bottomMenu.menu.setGroupCheckable(0, false, true)
                val menu = binding.bottomMenu.menu
                for (i in 0 until menu.size()) {
                    menu.getItem(i).isEnabled = false
                }
                binding.bottomMenu.visibility = View.GONE

            } else {
                // Hiding removes profile-tagged fragments and re-enables the menu. currentFragment
                // still holds the profile at this point, so the home click is not treated as a
                // reselection.
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment.tag == tagProfile) {
                        val transaction = supportFragmentManager.beginTransaction()
                        removeFragment(transaction, fragment)
                        transaction.commit()
                    }
                }
                binding.bottomMenu.menu.setGroupCheckable(0, true, true)
                val menu = binding.bottomMenu.menu
                for (i in 0 until menu.size()) {
                    menu.getItem(i).isEnabled = true
                }
                binding.bottomMenu.findViewById<View>(R.id.action_home).performClick()
                binding.bottomMenu.visibility = View.VISIBLE
            }
        }

        // The loading overlay is hidden on every resume, before any loading event arrives.
        binding.internalLoading.visibility = View.GONE
        // Each event is handled on the main thread through Dispatchers.Main. A null message shows
        // "Aguarde". The bar is set to indeterminate only while it is not visible, so an ongoing
        // determinate progress display is kept.
        loadingListener = RxBus.listen(RxBusEvent.InternalLoadingStatus::class.java).subscribe { status ->
            CoroutineScope(Dispatchers.Main).launch {
                binding.internalLoadingLabelMain.text = status.message ?: "Aguarde"
                if (status.loading) {
                    if (binding.internalLoadingProgress.visibility != View.VISIBLE) {
                        binding.internalLoadingProgress.isIndeterminate = true
                    }
                    binding.internalLoading.visibility = View.VISIBLE
                } else {
                    binding.internalLoading.visibility = View.GONE
                }
            }
        }

        // Progress at or below 0.25 leaves the bar indeterminate. Above that it becomes
        // determinate with a scaled value; for example 0.6 becomes 60. This listener never changes
        // the overlay's own visibility.
        loadingProgressListener = RxBus.listen(RxBusEvent.InternalLoadingStatusProgress::class.java).subscribe { status ->
            CoroutineScope(Dispatchers.Main).launch {
                binding.internalLoadingLabelMain.text = status.message
                binding.internalLoadingProgress.visibility = View.VISIBLE
                if (status.progress > 0.25f) {
                    binding.internalLoadingProgress.isIndeterminate = false
                    binding.internalLoadingProgress.progress = (status.progress * 100).toInt()
                }
            }
        }

        // An error shows a fixed label, hides the bar and hides the overlay after one 5000 ms
        // timer; onTick does nothing.
        loadingErrorListener = RxBus.listen(RxBusEvent.InternalLoadingError::class.java).subscribe {
            CoroutineScope(Dispatchers.Main).launch {
                binding.internalLoadingLabelMain.text = "Erro ao carregar edições."
                binding.internalLoadingProgress.visibility = View.GONE
                val timer: CountDownTimer = object : CountDownTimer(5000, 5000) {
                    override fun onTick(millisUntilFinished: Long) {
                        //nothing
                    }

                    override fun onFinish() {
                        binding.internalLoading.visibility = View.GONE
                    }
                }
                timer.start()
            }
        }

        // Links from a webview open as content fragments that go on the back stack, not as push
        // content.
        webviewLinkListener = RxBus.listen(RxBusEvent.WebviewLinkEvent::class.java).subscribe { event: RxBusEvent.WebviewLinkEvent ->
            openContentFragment(event.url, false)
        }

        // Logout removes every fragment except the persistent ones, then taps home so a fresh home
        // fragment is created.
        userLoggedOutListener = RxBus.listen(RxBusEvent.UserLoggedOut::class.java).subscribe {
            runOnUiThread {
                // Remove all fragments from the container
                for (fragment in supportFragmentManager.fragments) {
                    val transaction = supportFragmentManager.beginTransaction()
                    removeFragment(transaction, fragment)
                    transaction.commit()
                }
                // The removals run now, so the home tap below does not find and show a home
                // fragment that is about to go.
                supportFragmentManager.executePendingTransactions()
                currentFragment = null
                binding.bottomMenu.findViewById<View>(R.id.action_home).performClick()
            }
        }

        // The day check is skipped while push content is on top, so it does not replace that
        // content.
        if (!fromPushNotification) {
            resumePeriodCheck()
        }
        AppReviewHelper.onActivityStart(this)
    }

    /**
     * A stored value of 0 means no pause has been saved yet, and then nothing happens. Date.date
     * is the day of the month in local time, so a different value counts as a new day. For
     * example, paused on the 14th and resumed on the 15th means home is tapped if not current and
     * refreshed if it is. On the same day, home is only refreshed if it is current. Failures are
     * logged and never thrown.
     */
    private fun resumePeriodCheck() {
        try {
            val prefs = getSharedPreferences("pauseTimestamp", Context.MODE_PRIVATE)
            val pauseTimestamp = prefs.getLong("pauseTimestamp", 0)
            if (pauseTimestamp > 0) {
                val pauseDate = Date(pauseTimestamp)
                Timber.d("Resume date check: Loaded timestamp %d, day: %d", pauseTimestamp, pauseDate.date)

                if (pauseDate.date != Date(System.currentTimeMillis()).date) {
                    Timber.d("Resume date check: It's a new day!")
                    if (currentFragment !is HomeFragment) {
                        binding.bottomMenu.findViewById<View>(R.id.action_home).performClick()
                    } else {
                        try {
                            (currentFragment as HomeFragment).refresh()
                        } catch (e: Exception) {
                            Timber.d(e)
                        }
                    }
                } else {
                    if (currentFragment is HomeFragment) {
                        try {
                            (currentFragment as HomeFragment).refresh()
                        } catch (e: Exception) {
                            Timber.d(e)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.d("Resume date check: Error resuming date thing: %s", e.toString())
        }
    }

    /**
     * Every subscription made in onResume is released here. The pause time is saved for
     * resumePeriodCheck, which reads the same preferences file and key.
     */
    override fun onPause() {
        super.onPause()
        RxBus.checkAndRemoveDisposable(themeChangeListener)
        RxBus.checkAndRemoveDisposable(menuItemListener)
        RxBus.checkAndRemoveDisposable(profileMenuListener)
        RxBus.checkAndRemoveDisposable(loadingListener)
        RxBus.checkAndRemoveDisposable(loadingProgressListener)
        RxBus.checkAndRemoveDisposable(loadingErrorListener)
        RxBus.checkAndRemoveDisposable(webviewLinkListener)
        RxBus.checkAndRemoveDisposable(pushContentCloseListener)
        RxBus.checkAndRemoveDisposable(userLoggedOutListener)

        val pref = getSharedPreferences("pauseTimestamp", Context.MODE_PRIVATE)
        val edit = pref.edit()
        edit.putLong("pauseTimestamp", System.currentTimeMillis())
        edit.apply()
        edit.commit()
        Timber.d("Resume date check: Saved timestamp")
        AppReviewHelper.onActivityStop()
    }

    /**
     * Only GamesFragment instances survive the cleanup loops and tab switches that go through
     * removeFragment.
     */
    private fun shouldPersistFragment(fragment: Fragment): Boolean {
        // Add all fragments that should persist
        return fragment is GamesFragment
    }

    /**
     * Every removal in this activity goes through here, so persistent fragments are skipped
     * without a check at each call site.
     */
    fun removeFragment(transaction: FragmentTransaction, fragment: Fragment) {
        if (shouldPersistFragment(fragment)) {
            Timber.d("Skipping removal to persist instance: ${fragment.javaClass.simpleName}")
            return
        }
        Timber.d("Removing fragment: ${fragment.javaClass.simpleName}")
        transaction.remove(fragment)
    }

    /**
     * OPEN_NOTIFICATIONS is the intent extra key read in onCreate. themeChanged is process-wide,
     * so it carries over to a new activity instance.
     */
    companion object {
        const val OPEN_NOTIFICATIONS = "openNotifications"

        private var themeChanged = false
    }

    /**
     * Both subscription callbacks take no action; they exist only to satisfy
     * SubscribeInitListener.
     */
    override fun onSubscribeInitError() {

    }

    override fun onSubscribeInitSuccess() {

    }
}
