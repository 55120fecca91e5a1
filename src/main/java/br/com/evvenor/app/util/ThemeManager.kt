/*
 * Tracks whether the app shows a dark or light theme, apart from the system's night mode. init
 * stores the context and then, on every session emission, reads the saved preference; when it
 * differs from the system mode it calls setThemeDark or setThemeLight with userChanged false.
 * Those setters write the choice to the "theme" shared preferences and to SessionRepository,
 * update the in-memory flag and publish a ThemeChangeEvent on RxBus. init must run before either
 * setter, because both read the lateinit context.
 */
package br.com.evvenor.app.util

import android.content.Context
import android.content.res.Configuration
import androidx.core.content.edit
import br.com.evvenor.app.repository.SessionRepository

class ThemeManager {
    companion object {
        private lateinit var context: Context
        private var usingDarkMode = false
        private var systemIsInDarkMode = false

        fun darkModeEnabled(): Boolean {
            return usingDarkMode
        }

        fun systemIsInDarkMode(): Boolean {
            return systemIsInDarkMode
        }

        fun init(context: Context) {
            this.context = context
            // Read once here, so a later change of the system night mode is not seen until init
            // runs again.
            this.systemIsInDarkMode = (context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES &&
                    Configuration.UI_MODE_NIGHT_YES == (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
           SessionRepository.session.observeForever {
               // stored values: 0 = light, UI_MODE_NIGHT_YES = dark, anything else follows the system
               when (SessionRepository.instance.readDarkMode(context)) {
                   Configuration.UI_MODE_NIGHT_YES -> {
                       usingDarkMode = true
                   }
                   0 -> {
                       usingDarkMode = false
                   }
                   else -> {
                       usingDarkMode = systemIsInDarkMode
                   }
               }

               //refresh theme only when necessary
               if(usingDarkMode && !systemIsInDarkMode) {
                   setThemeDark(false)
               } else if(!usingDarkMode && systemIsInDarkMode) {
                   setThemeLight(false)
               }
           }
        }

        fun setThemeDark(userChanged: Boolean) {
            val sharedPref = context.getSharedPreferences("theme", Context.MODE_PRIVATE)
            sharedPref.edit {
                putBoolean("darkMode", true)
            }
            usingDarkMode = true

            SessionRepository.instance.saveDarkMode(Configuration.UI_MODE_NIGHT_YES, this.context)
            RxBus.publish(RxBusEvent.ThemeChangeEvent(true, userChanged))
        }

        fun setThemeLight(userChanged: Boolean) {
            val sharedPref = context.getSharedPreferences("theme", Context.MODE_PRIVATE)
            sharedPref.edit {
                putBoolean("darkMode", false)
            }
            usingDarkMode = false

            // Light is saved as 0, matching the value the init observer maps to light.
            SessionRepository.instance.saveDarkMode(0, this.context)
            RxBus.publish(RxBusEvent.ThemeChangeEvent(false, userChanged))
        }
    }
}
