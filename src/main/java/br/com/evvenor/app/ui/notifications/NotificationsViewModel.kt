/*
 * Reads the header text, topics and subscription states from PushManager and passes them to the
 * view as title and checked pairs. switchChanged later maps a switch index back to the same topics
 * list, then subscribes or unsubscribes. It hides loading when the result arrives and reverts the
 * switch when the result disagrees with the request.
 */
package br.com.evvenor.app.ui.notifications

import android.content.SharedPreferences
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import br.com.evvenor.app.push.PushManager

class NotificationsViewModel : ViewModel() {
    var topics: ArrayList<PushManager.Topic>? = null
    private var sharedPreferences: SharedPreferences? = null

    fun init(view: NotificationsView, lifecycleOwner: LifecycleOwner) {
        val subtitle = PushManager.instance.headerText()
        val list: MutableList<Pair<String, Boolean>> = mutableListOf()
        topics = PushManager.instance.topics()
        topics?.forEach {
            // Every topic key must be present in subscriptionStatus(), otherwise the non-null
            // assertion throws during init.
            list.add(Pair(it.title, PushManager.instance.subscriptionStatus()[it.topic]!!))
        }
        view.buildLayout(subtitle, list)
    }

    fun switchChanged(view: NotificationsView, idx: Int, checked: Boolean) {
        view.showLoading()
        if (checked) {
            PushManager.instance.subscribeToTopic(
                topics!![idx].topic,
                object : PushManager.PushChangesListener {
                    override fun onTopicSubscriptionChanged(
                        topic: String,
                        subscribed: Boolean
                    ) {
                        view.hideLoading()
                        // For example, if the user checks a switch but the callback reports
                        // subscribed false, undoSwitch unchecks it again by its title.
                        if (!subscribed) {
                            view.undoSwitch(topics!![idx].title)
                        }
                    }
                })
        } else {
            PushManager.instance.unsubscribeFromTopic(
                topics!![idx].topic,
                object : PushManager.PushChangesListener {
                    override fun onTopicSubscriptionChanged(
                        topic: String,
                        subscribed: Boolean
                    ) {
                        view.hideLoading()
                        // This is the mirror case: an unsubscribe that still reports subscribed
                        // re-checks the switch.
                        if (subscribed) {
                            view.undoSwitch(topics!![idx].title)
                        }
                    }
                })
        }
    }
}
