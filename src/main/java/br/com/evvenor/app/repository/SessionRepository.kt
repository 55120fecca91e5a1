/*
 * Keeps the user's paywall session. It copies WebView cookies into SharedPreferences, sends them
 * as a Cookie header to fetch a JSON session map, and publishes that map through the shared
 * LiveData session. saveCookiesToPreferences must run before loadSession, or the request is sent
 * with the cookies saved earlier. loadSession compares each result with the previous login state
 * and publishes RxBus login or logout events only on a change. The companion holds one lazily
 * created instance, plus helpers that read login, subscription and entitlement flags from the last
 * posted session. Dark mode and a version-based first-run marker are stored alongside.
 */
package br.com.evvenor.app.repository

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.webkit.CookieManager
import androidx.lifecycle.MutableLiveData
import br.com.evvenor.app.util.AnalyticsHelper
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber
import java.util.concurrent.TimeUnit

class SessionRepository {

    /**
     * HTTP log lines go to Timber under the OkHttp tag.
     */
    private val loggingInterceptor = HttpLoggingInterceptor { message -> Timber.tag("OkHttp").i(message) }

    /**
     * The call and read timeouts both use the configured digitalTimeout in seconds, or 15 if no
     * config is loaded yet. They are read once when the instance is built, so later config changes
     * do not reach this client.
     */
    private var httpClient =
        OkHttpClient()
            .newBuilder()
            .addInterceptor(loggingInterceptor)
            .callTimeout(
                if(ConfigRepository.mutableConfig.value != null)
                    ConfigRepository.mutableConfig.value!!.digitalTimeout else {
                        15L
                    }, TimeUnit.SECONDS
            ).readTimeout(
                if(ConfigRepository.mutableConfig.value != null)
                    ConfigRepository.mutableConfig.value!!.digitalTimeout else {
                        15L
                    }, TimeUnit.SECONDS
            ).build()


    /**
     * Replaces any earlier saved string with the cookies the WebView currently holds for the
     * paywall URL. apply writes to disk asynchronously.
     */
    fun saveCookiesToPreferences(context: Context) {
        val sharedPref: SharedPreferences = context.getSharedPreferences(COOKIES_STORAGE, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPref.edit()
        val cookies = readCookiesFromWebview()
        editor.putString(COOKIES_STORAGE, cookies)
        editor.apply()
        Timber.d("Cookies saved to preferences")
    }

    private fun readCookiesFromWebview(): String {
        val cookies =  CookieManager.getInstance().getCookie(URL_PAYWALL)
        Timber.d("Cookies loaded from webview")
        // CookieManager returns null when no cookie is set, which becomes an empty string.
        return cookies.orEmpty()
    }

    /**
     * Returns an empty string when nothing is saved. This string is sent verbatim as the Cookie
     * header by loadSession.
     */
    fun loadCookiesFromPreferences(context: Context): String {
        val sharedPref: SharedPreferences = context.getSharedPreferences(COOKIES_STORAGE, Context.MODE_PRIVATE)
        val cookies = sharedPref.getString(COOKIES_STORAGE, "")
        Timber.d("Cookies loaded from preferences")
        return cookies.orEmpty()
    }

    fun saveDarkMode(darkMode: Int, context: Context) {
        val sharedPref: SharedPreferences = context.getSharedPreferences(DARKMODE_STORAGE, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putInt(DARKMODE_STORAGE, darkMode)
        editor.apply()
    }

    fun readDarkMode(context: Context): Int {
        val sharedPref: SharedPreferences = context.getSharedPreferences(DARKMODE_STORAGE, Context.MODE_PRIVATE)
        // -1 means no value was ever saved, so callers must treat it as unset.
        return sharedPref.getInt(DARKMODE_STORAGE, -1)
    }

    fun logout(context : Context) {
        // Cookie removal in the WebView is asynchronous. The saved copy is removed next, and apply
        // updates the in-memory preferences at once, so the following loadSession sends an empty
        // Cookie header and publishes UserLoggedOut if the user was logged in.
        CookieManager.getInstance().removeAllCookies{}
        val sharedPref: SharedPreferences = context.getSharedPreferences(COOKIES_STORAGE, Context.MODE_PRIVATE)
        sharedPref.edit().remove(COOKIES_STORAGE).apply()
        Timber.d("Cookies removed! (LOGOUT)")
        loadSession(context)
    }

    /**
     * Load session
     */
    fun loadSession(context: Context, callback: (() -> Unit)? = null) {
        // Cookies are read on the caller's thread before the request is launched.
        val request = Request.Builder()
            .addHeader("Cookie", loadCookiesFromPreferences(context))
            .url(URL_DIGITAL)
            .build()

        // Runs on a new IO scope, so the callback is also invoked on an IO thread, and only when
        // the session parsed successfully.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = httpClient.newCall(request).execute()
                // A network error, a missing body or malformed JSON all land in the outer catch.
                // That posts null, so isUserLoggedIn turns false, but userLoggedIn and RxBus stay
                // untouched.
                val body = response.body!!.string()
                val type = object : TypeToken<HashMap<String, Any>>() {}.type
                val sessionData: HashMap<String, Any> = Gson().fromJson(body, type)

                Timber.d("Session loaded: $sessionData")
                // postValue delivers on the main thread later, so companion helpers reading
                // session.value right after may still see the old map.
                session.postValue(sessionData)
                // A user_id present as JSON null counts as logged out.
                if (sessionData.containsKey("user_id") && sessionData["user_id"] != null) {
                    val userId = sessionData["user_id"].toString()
                    val firstName = sessionData["first_name"]?.toString()
                    Timber.d("USER IS LOGGED IN")
                    AnalyticsHelper.setUserId(userId)
                    // Publishes only on a transition. For example, false to true publishes
                    // UserLoggedIn once, and repeated loads while logged in publish nothing.
                    if (!userLoggedIn) RxBus.publish(RxBusEvent.UserLoggedIn)
                    userLoggedIn = true
                } else {
                    Timber.d("USER IS NOT LOGGED IN")
                    AnalyticsHelper.setUserId(null)
                    if (userLoggedIn) RxBus.publish(RxBusEvent.UserLoggedOut)
                    userLoggedIn = false
                }

                // Callback failures are reported to Crashlytics here, so they never reach the
                // outer catch that would null the session.
                try { callback?.invoke() } catch (e: Exception) { FirebaseCrashlytics.getInstance().recordException(e) }
            } catch (e: Exception) {
                Timber.e(e)
                Timber.d("Error parsing session data")
                session.postValue(null)
            }
        }
    }

    fun isFirstTime(context: Context): Boolean {
        val preferences = context.getSharedPreferences(FIRST_TIME_STORAGE, Activity.MODE_PRIVATE)
        // This must match the value in registerFirstTime. Otherwise the first-time check never
        // turns false.
        val currentVersionCode = 263
        val savedVersionCode: Int = preferences.getInt(LAST_VERSION_CODE_SESSION, -1)
        // True when nothing was stored (-1) or a different code was stored, e.g. 262.
        return savedVersionCode != currentVersionCode
    }

    fun registerFirstTime(context: Context) {
        val preferences = context.getSharedPreferences(FIRST_TIME_STORAGE, Activity.MODE_PRIVATE)
        val currentVersionCode = 263
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putInt(LAST_VERSION_CODE_SESSION, currentVersionCode)
        editor.apply()
        // commit writes synchronously, so the marker is on disk when this returns.
        editor.commit()
    }

    companion object {

        const val URL_PAYWALL: String = "https://subscriptions.example"
        private const val URL_DIGITAL: String = "$URL_PAYWALL/digital.json"

        private const val COOKIES_STORAGE: String = "cookies"
        private const val DARKMODE_STORAGE: String = "darkMode"

        private const val FIRST_TIME_STORAGE = "firstTimeStorage"
        private const val LAST_VERSION_CODE_SESSION = "lastVersionCodeSession"

        @Volatile
        private var INSTANCE: SessionRepository? = null

        @get:JvmName("instance")
        val instance: SessionRepository get() = getInstance()

        /**
         * Double-checked locking: the volatile read avoids locking once the instance exists, and
         * the second check inside synchronized stops two threads from each creating one.
         */
        fun getInstance(): SessionRepository =
            INSTANCE ?: synchronized(this) { INSTANCE ?: SessionRepository().also { INSTANCE = it } }

        /**
         * The last login state seen by loadSession, shared by every instance. It starts false, so
         * the first load that has a user id publishes UserLoggedIn.
         */
        private var userLoggedIn = false

        /**
         * Holds null until the first successful load and again after any failed load.
         */
        val session: MutableLiveData<HashMap<String, Any>> by lazy { MutableLiveData<HashMap<String, Any>>() }

        /**
         * Reads the last posted session and makes no request.
         */
        fun isUserLoggedIn(): Boolean {
            return session.value != null && session.value!!["user_id"] != null
        }

        /**
         * Only the exact string "yes" counts, so a JSON boolean true gives false.
         */
        fun isUserSubscriber() : Boolean {
            return isUserLoggedIn()
                && session.value != null
                && session.value!!["subscriber"] == "yes"
        }

        fun userHasEdition(): Boolean {
            // A null session throws inside the try and yields false. Gson parses a JSON array into
            // an ArrayList for this map type, so any other shape of entitlements also gives false.
            return try { session.value!!["entitlements"] is ArrayList<*>
                && (session.value!!["entitlements"] as ArrayList<*>).contains("folha-impresso") } catch (e : Exception) { false } }

        fun userHasFolhaMais(): Boolean {
            // Same check as userHasEdition, for a different entitlement string.
            return try { session.value!!["entitlements"] is ArrayList<*>
            && (session.value!!["entitlements"] as ArrayList<*>).contains("folha-mais") } catch (e : Exception) { false } }

    }

}
