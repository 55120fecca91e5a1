/*
 * Builds a navigation drawer menu inside a host ViewGroup, from JSON or from already parsed menu
 * data. A subclass calls init to hand over the container and flags, then rebuildMenu or buildMenu.
 * Those clear the container, keep the item list in menuData, and append in order: an optional
 * search bar, the items that pass shouldAdd, a divider, an optional theme switch and an optional
 * version label. Each entry is a nested MenuItem view that picks its icon and click action from
 * its type and params. Clicks are reported by publishing RxBus events, so the menu itself performs
 * no navigation.
 */
package br.com.evvenor.app.ui.menu

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import br.com.evvenor.app.R
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.menu.json.DrawerMenuData
import br.com.evvenor.app.ui.menu.json.DrawerMenuItemData
import br.com.evvenor.app.util.AnalyticsHelper
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import br.com.evvenor.app.util.ThemeManager
import br.com.evvenor.app.util.observeWhileAttached

import com.google.firebase.installations.FirebaseInstallations
import com.google.gson.Gson
import com.google.gson.JsonParseException

import java.util.Locale

import timber.log.Timber

/**
 * Base for drawer menus whose subclasses supply analyticsPrefix and may set menuSearchListener.
 * The context is force-unwrapped, so a null context throws during construction.
 */
abstract class BaseMenu(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs) {
    private var shouldShowSearchBar = false
    private var shouldShowDarkSwitch = false
    private var shouldShowVersion = false
    /**
     * Items from the last successful parse. They are kept between builds so buildMenu(null) can
     * redraw the same items without parsing again.
     */
    private val menuData = ArrayList<DrawerMenuItemData>()
    /**
     * Read on every query rather than captured when the bar is built, so a subclass may set or
     * replace it after the menu exists.
     */
    protected var menuSearchListener: MenuSearchBar.SearchListener? = null
    /**
     * Assigned only in init, so init must run before any build or clear call, or the lateinit
     * access throws.
     */
    private lateinit var menuContent: ViewGroup

    /**
     * Stores settings only and draws nothing. The flags take effect on the next buildMenu or
     * rebuildMenu.
     */
    fun init(
        showSearchBar: Boolean,
        showDarkSwitch: Boolean,
        menuContent: ViewGroup,
        shouldShowVersion: Boolean = false
    ) {
        shouldShowSearchBar = showSearchBar
        shouldShowDarkSwitch = showDarkSwitch
        this.menuContent = menuContent
        this.shouldShowVersion = shouldShowVersion
    }

    /**
     * A JsonParseException is logged and turns into null. buildMenu then keeps whatever is left in
     * menuData instead of failing.
     */
    private fun parseAndBuildMenu(json: String) {
        var parsedData: DrawerMenuData? = null
        try {
            parsedData = Gson().fromJson(json, DrawerMenuData::class.java)
        } catch (e: JsonParseException) {
            Timber.e(e)
        }
        buildMenu(parsedData)
    }

    /**
     * When parsedData is null, the cached menuData is kept and redrawn. Otherwise the cache is
     * replaced by parsedData.data. Either way, the container is emptied before anything is added,
     * so repeated calls do not stack views.
     */
    protected fun buildMenu(parsedData: DrawerMenuData?) {
        clearMenu(parsedData != null)
        if (parsedData != null) {
            menuData.addAll(parsedData.data)
        }
        if (shouldShowSearchBar) {
            addSearchBar()
        }
        buildItems()
        addLine()
        // Needs the config LiveData to hold a value already, because a null value throws here. The
        // theme switch appears only when both the config and the init flag allow it.
        val config = ConfigRepository.mutableConfig.value!!
        if (config.allowDarkMode && shouldShowDarkSwitch) {
            addThemeSwitch()
        }
        if (shouldShowVersion) {
            addLabelVersion()
        }
    }

    /**
     * The bar is added before init so it is already in the hierarchy. Each query is forwarded to
     * the current menuSearchListener, or dropped if none is set.
     */
    private fun addSearchBar() {
        val bar = MenuSearchBar(context, null)
        menuContent.addView(bar)
        bar.init(object : MenuSearchBar.SearchListener {
            override fun onSearch(query: String) {
                menuSearchListener?.onSearch(query)
            }
        })
    }


    /**
     * With clearCachedData false, only the views are removed and menuData survives for a redraw.
     */
    protected fun clearMenu(clearCachedData: Boolean = true) {
        if (clearCachedData) {
            menuData.clear()
        }
        menuContent.removeAllViews()
    }

    /**
     * Keeps the JSON order. Items rejected by shouldAdd are skipped, and so are their children,
     * since sections build their subs inside MenuItem.
     */
    protected fun buildItems() {
        for (data in menuData) {
            if (shouldAdd(data)) {
                addItem(data)
            }
        }
    }

    /**
     * Clears the cache first, so a failed parse leaves menuData empty. The rebuilt menu then holds
     * only the fixed parts: the search bar, the divider, the theme switch and the version label,
     * as enabled.
     */
    fun rebuildMenu(json: String) {
        clearMenu()
        parseAndBuildMenu(json)
    }

    /**
     * A "break" item turns into a divider line like the one after the items. Every other type
     * becomes a MenuItem that carries this menu's analyticsPrefix.
     */
    private fun addItem(item: DrawerMenuItemData) {
        if (item.type == "break") {
            addLine()
        } else {
            menuContent.addView(MenuItem(analyticsPrefix, context, item))
        }
    }

    private fun addLine() {
        val line = FrameLayout(context)
        // Converts 1 dp to pixels and truncates. At density 3.0 this gives 3 px, and at density
        // 1.5 it gives 1.5, truncated to 1 px.
        val lineHeight: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f,
            resources.displayMetrics
        ).toInt()
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            lineHeight
        )
        line.layoutParams = params
        line.setBackgroundColor(Color.rgb(0xe0, 0xe0, 0xe0))
        menuContent.addView(line)
    }

    private fun addThemeSwitch() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent because the view is added to menuContent by hand at the end
        // of this method.
        val layout = inflater.inflate(R.layout.drawer_menu_theme_switch, null) as LinearLayout
        val radioGroup = layout.findViewById<RadioGroup>(R.id.radioGroupTheme)
        // The initial check is made before the listener is attached, so showing the current theme
        // does not trigger a theme change.
        if (ThemeManager.darkModeEnabled()) {
            radioGroup.check(R.id.radioThemeDark)
        } else {
            radioGroup.check(R.id.radioThemeLight)
        }
        // Any change of selection applies the chosen theme and then publishes
        // ShowHideProfileMenu(false). Ids other than the two theme buttons apply no theme but
        // still publish the event.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radioThemeLight -> {
                    ThemeManager.setThemeLight(true)
                }
                R.id.radioThemeDark -> {
                    ThemeManager.setThemeDark(true)
                }
            }
            RxBus.publish(RxBusEvent.ShowHideProfileMenu(false))
        }
        menuContent.addView(layout)
    }

    private fun addLabelVersion() {
        val view = TextView(context)
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.layoutParams = params
        // Horizontal padding of 20 dp in pixels. For example, density 2.0 gives 40 px on the left
        // and right.
        val hPadding = (20 * context.resources.displayMetrics.density).toInt()
        view.setPadding(hPadding, 0, hPadding, 0)
        view.setTextColor(context.resources.getColor(R.color.topMenuForegroundColor))
        view.textSize = 12f
        // The multiplier of 2 doubles the line height, which spaces out the second line added on
        // long press.
        view.setLineSpacing(0f, 2f)
        view.text = "Versão do app 5.12.4"
        // A long press shows a loading line and asks FirebaseInstallations for the installation id
        // asynchronously. On success, the id is shown, copied to the clipboard and confirmed with
        // a toast. On failure, an error line is shown instead.
        view.setOnLongClickListener {
            view.text = "Versão do app 5.12.4\nCarregando ..."
            FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    view.text = "Versão do app 5.12.4\n${task.result}"
                    val clipboard: ClipboardManager? =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    val clip: ClipData = ClipData.newPlainText("", task.result)
                    clipboard?.setPrimaryClip(clip)
                    Toast.makeText(
                        context,
                        "Copiado para a área de transferência",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    view.text = "Versão do app 5.12.4\nErro"
                }
            }
            // Returning false leaves the long press unconsumed.
            false
        }
        menuContent.addView(view)
    }

    /**
     * Passed to every MenuItem, including section children, and sent with each tracked click.
     */
    abstract val analyticsPrefix: String

    /**
     * One drawer entry. parentTitle is set only for children created by a section and is sent
     * along with menu and highlight clicks.
     */
    class MenuItem(
        val analyticsPrefix: String,
        context: Context,
        val data: DrawerMenuItemData,
        val parentTitle: String? = null
    ) : LinearLayout(context) {
        /**
         * Initialized only for "section" items in buildSubs. It is read only by the section click
         * action, so other types never touch it.
         */
        private lateinit var sub: LinearLayout
        private lateinit var textView: TextView
        private lateinit var textViewExit: TextView
        private lateinit var icon: ImageView
        /**
         * Stays null when the icon key is missing or unknown, and then the icon view is hidden.
         */
        private var drawableIcon: Drawable? = null
        private var drawableRight: Drawable? = null

        init {
            // The layout has to be inflated into this view first, because every findViewById below
            // depends on it.
            inflate(context, R.layout.drawer_menu_item, this)
            textView = findViewById(R.id.text)
            // Uses Locale.ROOT so the uppercase result is the same on every device, whatever its
            // locale. A missing title gives an empty label.
            textView.text = (data.params?.title ?: "").uppercase(Locale.ROOT)
            textViewExit = findViewById<TextView>(R.id.exitText)
            textViewExit.visibility = GONE
            icon = findViewById(R.id.icon)
            // Sub-items are built before setAction, so the section's click handler has a filled
            // container to publish.
            if (data.type == "section") {
                buildSubs()
            }
            setDrawables()
            setAction()
            // Only the "auth" item follows the session. It shows the user's first name and the
            // exit text while a first_name is present, and hides the exit text otherwise. It
            // observes only while attached, so an item dropped by a rebuild is let go.
            if (data.params?.icon != null && data.params?.icon == "auth") {
                SessionRepository.session.observeWhileAttached(this) {
                    val sessionData = SessionRepository.session.value
                    if (sessionData != null) {
                        if (sessionData["first_name"] != null) {
                            textView.text = (SessionRepository.session.value!!["first_name"] as String).uppercase(
                                Locale.ROOT
                            )
                            textViewExit.visibility = VISIBLE
                        } else {
                            textViewExit.visibility = GONE
                        }
                    } else {
                        textViewExit.visibility = GONE
                    }
                }
            }
        }

        /**
         * Maps the icon key to a drawable, adds a right arrow for sections and gives a highlight
         * background to highlight, pushs and tab_config entries. The keys "ic_folha" and
         * "minha-folha" share one drawable.
         */
        private fun setDrawables() {
            if (data.params?.icon != null) {
                when (data.params?.icon) {
                    "ic_menu" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu,
                        null
                    )
                    "ic_folha" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_folha,
                        null
                    )
                    "minha-folha" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_folha,
                        null
                    )
                    "ic_clube" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_clube,
                        null
                    )
                    "ic_reader" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_reader,
                        null
                    )
                    "subscription" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_subscription,
                        null
                    )
                    "home" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_home,
                        null
                    )
                    "newsletter" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_newsletter,
                        null
                    )
                    "password" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_account_password,
                        null
                    )
                    "profile" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_profile,
                        null
                    )
                    "ic_notifications" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_notifications,
                        null
                    )
                    "ic_person" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_person,
                        null
                    )
                    "ic_home" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_home,
                        null
                    )
                    "auth" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_auth,
                        null
                    )
                    "ic_config" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_config,
                        null
                    )
                    "ic_jogos" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_jogos,
                        null
                    )
                    "ic_contact_support" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_contact_support,
                        null
                    )
                    "article" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_article,
                        null
                    )
                    "ic_mail" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_mail,
                        null
                    )
                    "ic_account" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_account,
                        null
                    )
                    "ic_membership" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_membership,
                        null
                    )
                    "text" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_text,
                        null
                    )
                    "ic_restaurant" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_restaurant,
                        null
                    )
                    "ic_credit_card" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_credit_card,
                        null
                    )
                    "notify" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_menu_notify,
                        null
                    )
                    "ic_keys" -> drawableIcon = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_keys,
                        null
                    )
                }
            }
            if (data.type == "section") {
                drawableRight = ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_menu_arrow_right, null
                )
            }
            if (data.type == "highlight" ||
                data.type == "pushs" ||
                data.type == "tab_config"
            ) {
                setBackgroundColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.drawerMenuHighlightColor,
                        context.theme
                    )
                )
            }
            // setCompoundDrawables draws using the drawable's current bounds, so they are set to
            // the intrinsic size here. Without that, the arrow would have empty bounds and not
            // show.
            if (drawableRight != null) {
                drawableRight!!.setBounds(
                    0,
                    0,
                    drawableRight!!.intrinsicWidth, drawableRight!!.intrinsicHeight
                )
            }
            if (drawableIcon != null) {
                icon.setImageDrawable(drawableIcon)
            } else {
                icon.visibility = View.GONE
            }
            textView.setCompoundDrawables(null, null, drawableRight, null)
        }

        /**
         * Turns this item vertical and fills a separate container with child MenuItems. Children
         * that fail shouldAdd are left out. The container is not added to this view; the click
         * handler hands it over through an event.
         */
        private fun buildSubs() {
            orientation = VERTICAL
            sub = LinearLayout(context)
            sub.orientation = VERTICAL
            val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            // These are raw pixels, not dp, so the indent looks smaller on denser screens.
            sub.setPadding(20, 0, 0, 0)
            sub.layoutParams = params
            // A section must carry params with a non-null data list, because a missing one throws
            // during construction.
            val paramsData = data.params!!
            val subItems = paramsData.data!!
            for (subItem in subItems) {
                if (shouldAdd(subItem)) {
                    // The section title is passed as parentTitle. A child that is itself a section
                    // builds its own children the same way, recursively.
                    val child = MenuItem(analyticsPrefix, context, subItem, paramsData.title)
                    sub.addView(child)
                }
            }
        }

        /**
         * Only the listed types get a click listener. "break" and unknown types stay unclickable.
         */
        private fun setAction() {
            when (data.type) {
                "break" -> {}
                "menu", "highlight" -> setOnClickListener {
                    // Missing url or title values are sent as null to analytics, and the webview
                    // event gets an empty string instead.
                    AnalyticsHelper.trackDrawerMenuClick(analyticsPrefix, data.params?.title, parentTitle)
                    RxBus.publish(
                        RxBusEvent.WebviewLinkEvent(
                            data.params?.url
                                ?: ""
                        )
                    )
                }
                "pushs" -> setOnClickListener { RxBus.publish(RxBusEvent.MenuNavigationRequestEvent(RxBusEvent.MENU_INTERACTION_TYPE_NOTIFICATIONS_SCREEN, 0, null)) }
                "tab_config" -> setOnClickListener { RxBus.publish(RxBusEvent.MenuNavigationRequestEvent(RxBusEvent.MENU_INTERACTION_TYPE_TAB_CONFIG_SCREEN, 0, null)) }
                "logout", "login" -> setOnClickListener {
                    Timber.d("Menu click: " + data.type + " --->> " + data.params?.url)
                    // Asks for the auth flow in an internal webview, using the item's url or an
                    // empty string.
                    RxBus.publish(RxBusEvent.MenuNavigationRequestEvent(RxBusEvent.MENU_INTERACTION_TYPE_AUTH, RxBusEvent.MENU_INTERACTION_OPEN_INTERNAL_WEBVIEW, data.params?.url ?: ""))
                }
                "section" -> setOnClickListener {
                    // Unlike menu clicks, no parentTitle is tracked here. The event carries the
                    // label currently shown and the sub container built in buildSubs.
                    AnalyticsHelper.trackDrawerMenuClick(analyticsPrefix, data.params?.title)
                    RxBus.publish(
                        RxBusEvent.ShowSectionsSubMenuContent(
                            textView.text.toString(),
                            sub
                        )
                    )
                }
                else -> {}
            }
        }

    }

    companion object {

        // O item aparece se for destinado ao Android e todas as suas regras batem com a sessão
        fun shouldAdd(item: DrawerMenuItemData): Boolean {
            // A null or empty session means no user data. Only items without rules pass then, once
            // the platform check has allowed them.
            val sessionData = SessionRepository.session.value
            val isBreak = item.type == "break"
            val params = item.params
            val to = item.to
            val rules = item.rules
            // A bare divider has no params, so it always passes, with no platform or rule check.
            if (isBreak && params == null) {
                return true
            }
            if (params == null) {
                return false
            }
            // A null "to" list means every platform. Otherwise the list must contain "all" or
            // "android".
            if (to != null && !to.contains("all") && !to.contains("android")) {
                return false
            }
            if (sessionData == null || sessionData.isEmpty()) {
                return rules == null || rules.isEmpty()
            }
            // Every rule key must match. The rule's list has to contain the session value for that
            // key. For example, rules {plan: [a, b]} with a session plan of b counts 1 of 1 and
            // passes. A session without a plan key looks up null, which fails unless the list
            // holds null.
            if (rules != null) {
                var validations = 0
                for (key in rules.keys) {
                    val values = rules[key]
                    if (values != null && values.contains(sessionData[key])) {
                        validations++
                    }
                }
                // Counts matched keys against the number of keys, so one unmatched key rejects the
                // item. An empty rules map counts 0 of 0 and passes.
                if (validations != rules.size) {
                    return false
                }
            }
            return true
        }
    }
}
