/*
 * Keeps the chosen home tab and the snackbar display counter in one private SharedPreferences
 * file. The snackbar presenter reads shouldShowSnackbar, then reports each display and click. The
 * settings screen reads and writes the tab through its view model.
 */
package br.com.evvenor.app.ui.tabConfig

import android.content.Context

import androidx.core.content.edit

import java.text.SimpleDateFormat
import java.util.Date

object TabConfigRepository {

    /**
     * The number of distinct days the snackbar may appear; a click writes one more than this to
     * stop it for good.
     */
    const val maxShowCount = 2
    const val prefsName = "TabConfigPref"
    const val prefsTabField = "tab"
    const val prefsSnackbarShowCount = "showCount"
    const val prefsSnackbarLastDayShown = "lastDayShown"

    /**
     * A missing or unrecognized stored string falls back to TAB_HOME.
     */
    fun getSavedTab(context: Context): Tab {
        val tabString =
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(prefsTabField, null)
        return when (tabString) {
            Tab.TAB_HOME.stringValue -> Tab.TAB_HOME
            Tab.TAB_EDITION.stringValue -> Tab.TAB_EDITION
            else -> Tab.TAB_HOME
        }
    }

    fun saveTab(context: Context, tab: Tab) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit {
            putString(prefsTabField, tab.stringValue)
        }
    }

    fun shouldShowSnackbar(context: Context): Boolean {

        val sharedPreference = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        val count = sharedPreference.getInt(prefsSnackbarShowCount, 0)

        return count < maxShowCount

    }

    fun snackbarDisplayed(context: Context) {

        val sharedPreference = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

        var count = sharedPreference.getInt(prefsSnackbarShowCount, 0)
        // The day key uses the device's default locale; only equality with the stored key matters.
        val today = SimpleDateFormat("dd-MM-yyyy").format(Date())

        // Count only once per day the snackbar was shown
        if (today != sharedPreference.getString(prefsSnackbarLastDayShown, null)) {
            // Example: a first display turns 0 into 1, another that day leaves it at 1, one on a
            // later day makes 2, and shouldShowSnackbar then returns false.
            count++
        }

        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit {
            putString(prefsSnackbarLastDayShown, today)
            putInt(prefsSnackbarShowCount, count)
        }

    }

    fun snackbarClicked(context: Context) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit {
            putInt(prefsSnackbarShowCount, maxShowCount + 1)
        }
    }

    /**
     * stringValue is what gets persisted, so renaming it makes saved choices read back as
     * TAB_HOME; analyticsLabel is sent with each selection.
     */
    enum class Tab(val stringValue: String, val analyticsLabel: String) {
        TAB_HOME("tabHome", "agora"),
        TAB_EDITION("tabEdition", "edicaofolha")
    }

}
