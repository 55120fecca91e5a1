/*
 * Passes the extras of each broadcast with the push-received action to a single listener kept in a
 * static field. Broadcasts that arrive while no listener is set are dropped.
 */
package net.quanetia.pushtester

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle

class PushTesterService: BroadcastReceiver() {
    companion object {
        private var listener: ((Bundle?) -> Unit)? = null

        fun setListener(listener: (Bundle?) -> Unit) {
            this.listener = listener
        }

        fun init(application: Application) {
            // Each call registers another receiver, so calling init twice makes every broadcast
            // invoke the listener twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                application.registerReceiver(PushTesterService(), IntentFilter("net.quanetia.pushtester.ACTION_PUSH_RECEIVED"), Context.RECEIVER_EXPORTED)
            } else {
                application.registerReceiver(PushTesterService(), IntentFilter("net.quanetia.pushtester.ACTION_PUSH_RECEIVED"))
            }
        }
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        listener?.invoke(intent?.extras)
    }
}
