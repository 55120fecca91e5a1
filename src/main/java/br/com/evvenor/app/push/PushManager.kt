/*
 * Keeps the device's push topic subscriptions in sync between Firebase Messaging, the
 * "notifications" shared preferences and a backend token upload. initContext must run first,
 * because writePreferences and saveToken read the lateinit context. initConfig turns the menu JSON
 * into a header text and a topic list, then waits for the FCM token. Once the token arrives,
 * stored preferences fill subscriptionStatus and each topic is subscribed or unsubscribed. Every
 * finished subscribe or unsubscribe task updates subscriptionStatus, tells an optional listener
 * and rewrites preferences, which also re-sends the token.
 */
package br.com.evvenor.app.push

import android.content.Context
import br.com.evvenor.app.R
import br.com.evvenor.app.ui.menu.json.PushMenuData
import br.com.evvenor.app.ui.menu.json.PushMenuItemData
import com.norrorel.networkinglibrary.IHttpResponse
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonParseException
import timber.log.Timber
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL

class PushManager {
    /**
     * Empty until the token task in initConfig succeeds; saveToken sends whatever value it holds
     * at that moment.
     */
    private var fcmToken = ""
    private lateinit var context: Context
    private var headerText = ""
    private val topics = ArrayList<Topic>()
    /**
     * Maps each topic name to its last known subscribed state. readPreferences replaces it as a
     * whole, and task callbacks change single entries.
     */
    private var subscriptionStatus = HashMap<String, Boolean>()

    companion object {
        @Volatile
        private var INSTANCE: PushManager? = null

        @get:JvmName("instance")
        val instance: PushManager get() = getInstance()

        fun getInstance(): PushManager {
            if (INSTANCE == null) {
                // The second null check inside the lock stops two racing threads from each
                // building an instance, and @Volatile makes the write visible to the unlocked
                // first check.
                synchronized(this) { if (INSTANCE == null) INSTANCE = PushManager() }
            }

            return INSTANCE!!
        }
    }

    interface PushChangesListener {
        fun onTopicSubscriptionChanged(topic: String, subscribed: Boolean)
    }

    data class Topic(
            val title: String,
            val topic: String,
            var enabled: Boolean)

    fun initContext(applicationContext: Context) {
        context = applicationContext
        FirebaseMessaging.getInstance().setDeliveryMetricsExportToBigQuery(true)
    }

    fun initConfig(json: String, context: Context) {
        // Malformed JSON yields null here, and the topics are still cleared below, so the manager
        // is left with no topics.
        val config = try {
            Gson().fromJson(json, PushMenuData::class.java)
        } catch (e: JsonParseException) {
            Timber.e(e)
            null
        }

        topics.clear()

        if (config != null) {
            config.data?.forEach {
                // Only "text" and "topic" entries are read. A later text entry overwrites an
                // earlier header, and other types are ignored.
                if (it.type == "text") {
                    headerText = it.params.text
                } else if (it.type == "topic") {
                    topics.add(Topic(it.params.title, it.params.topic, false))
                }
            }
        }

        // Preferences are read only after a token is obtained. If the task fails,
        // subscriptionStatus and the Firebase subscriptions stay as they were.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                fcmToken = task.result
                readPreferences(context)
            }
        }
    }

    private fun readPreferences(context: Context) {
        val preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE)
        val status = HashMap<String, Boolean>()
        topics.forEach { topic ->
            val defaultValue = topic.topic == context.getString(R.string.default_topic)
            status[topic.topic] = preferences.getBoolean(topic.topic, defaultValue)
        }

        subscriptionStatus = status
        updateSubscriptionsOnFirebase()
    }

    private fun updateSubscriptionsOnFirebase() {
        topics.forEach { topic ->
            if (subscriptionStatus.isNotEmpty() && !subscriptionStatus[topic.topic]!!) {
                unsubscribeFromTopic(topic.topic)
            } else {
                subscribeToTopic(topic.topic)
            }
        }
    }

    fun subscribeToTopic(topic: String, listener: PushChangesListener? = null) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener { task ->
                    subscriptionStatus[topic] = task.isSuccessful
                    listener?.onTopicSubscriptionChanged(topic, task.isSuccessful)
                    writePreferences()
                }
    }

    fun unsubscribeFromTopic(topic: String, listener: PushChangesListener? = null) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener { task ->
                    subscriptionStatus[topic] = !task.isSuccessful
                    listener?.onTopicSubscriptionChanged(topic, !task.isSuccessful)
                    writePreferences()
                }
    }

    /**
     * Runs once per finished topic task, so syncing N topics rewrites preferences and re-sends the
     * token N times.
     */
    private fun writePreferences() {
        saveToken()

        context.getSharedPreferences("notifications", Context.MODE_PRIVATE)
                .edit().apply {
                    // Clearing first drops keys of topics that are no longer in the list.
                    clear()
                    topics.forEach { topic ->
                        // A topic whose state is not known yet (no token so far) is not written.
                        subscriptionStatus[topic.topic]?.let { putBoolean(topic.topic, it) }
                    }
                }.apply()
    }

    private fun saveToken() {
        PushDeviceSaver().apply {
            // The registration flag is worked out from subscriptionStatus at call time. Errors are
            // only logged and never retried.
            save(context, fcmToken, isRegistered(), object : IHttpResponse<String> {
                override fun onSuccess(result: String) { }
                override fun onError() {
                    Timber.e("Não foi possível salvar token do push.")
                }
            })
        }
    }

    fun headerText() = headerText

    /**
     * Returns the live list, so callers see later changes made by initConfig.
     */
    fun topics() = topics

    fun subscriptionStatus() = subscriptionStatus

    /**
     * True when at least one topic is recorded as subscribed.
     */
    fun isRegistered() = subscriptionStatus.filterValues { it }.isNotEmpty()

    fun countPush(serverUrl: String) {
        // Runs on its own thread so the network call does not block the caller. The response is
        // read to the end and thrown away, and any failure is only logged.
        object : Thread() {
            override fun run() {
                try {
                    val connection = URL(serverUrl).openConnection()
                    connection.connect()
                    BufferedReader(InputStreamReader(connection.getInputStream())).use { inputStream ->
                        while (inputStream.readLine() != null) {
                            // Do nothing.
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }.start()
    }
}
