/*
 * Holds the app's remote config. loadRemoteConfig fetches one JSON document with OkHttp off the
 * main thread and parses it with Gson into ConfigData. It then posts both the LiveData update and
 * the callback to the main thread. loadConfigThen answers synchronously from mutableConfig once a
 * value is there. configData and getConfigData read the same value and throw until a load has
 * succeeded.
 */
package br.com.evvenor.app.repository

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

/**
 * The app's remote configuration: one JSON document whose keys are the ConfigData property names.
 */
object ConfigRepository {

    const val URL_CONFIG = "https://app.news.example/config.json"

    /**
     * A single client for every fetch, so all calls share one connection pool and one dispatcher.
     */
    private val httpClient = OkHttpClient()

    /**
     * Results are delivered on the main thread, since the callbacks touch views.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Null until the first config has loaded; a failed load keeps the last value.
     */
    val mutableConfig = MutableLiveData<ConfigData>()

    /**
     * The loaded config. Throws while no config has loaded.
     */
    @get:JvmName("configData")
    val configData: ConfigData
        get() = mutableConfig.value!!

    /**
     * Reads through configData, so it throws the same way before the first successful load.
     */
    fun getConfigData(): ConfigData = configData

    /**
     * Calls back at once when a config is loaded, else loads it first.
     */
    fun loadConfigThen(callback: (ConfigData) -> Unit) {
        // Two calls made before the first load has finished both see null here, so each starts its
        // own fetch.
        val config = mutableConfig.value
        if (config != null) {
            callback(config)
        } else {
            loadRemoteConfig(callback)
        }
    }

    /**
     * Always fetches the config anew. On failure the error is logged and the callback is not
     * called.
     */
    fun loadRemoteConfig(callback: (ConfigData) -> Unit) {
        val request = Request.Builder()
            .url(URL_CONFIG)
            .build()

        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val config: ConfigData = response.use {
                        // A non-2xx status is raised as an IOException so it reaches the same
                        // catch as a parse error; use closes the response on both paths.
                        if (!it.isSuccessful) throw IOException("Config request failed: ${it.code}")
                        // Gson fills the properties by field name through reflection, not through
                        // the data class constructor.
                        Gson().fromJson(it.body!!.string(), ConfigData::class.java)
                    }
                    // The value is set and the callback run in one main-thread task, so the
                    // callback already sees mutableConfig updated.
                    mainHandler.post {
                        mutableConfig.value = config
                        callback(config)
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        })
    }

    /**
     * menuPush, menuProfile and menuNav hold JSON texts, parsed by PushManager and BaseMenu.
     * digitalTimeout is in seconds.
     */
    data class ConfigData(
        val urlHome: String,
        val urlFolhaGames: String,
        val urlOnboarding: String,
        val mavenBaseUrl: String,
        val mavenApiKey: String,
        val digitalTimeout: Long,
        val menuPush: String,
        val menuProfile: String,
        val menuNav: String,
        val allowDarkMode: Boolean,
        val webSubscriptionEnabled: Boolean,
        val youtubePlayerDisabled: Boolean,
        val assineEnable: Boolean?,
        val assineMaskList: String?,
        val assineSuccessUrl: String?,
        val assineFailUrl: String?
    )
}
