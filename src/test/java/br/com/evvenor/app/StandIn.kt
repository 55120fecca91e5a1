package br.com.evvenor.app

import android.content.Context
import android.os.Looper
import android.provider.Settings
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.StandInBackend

/** Test support: the stand-in backend, its login cookie, and waiting for the app's background work. */
object StandIn {

    /** Starts the backend; the host device gets the ANDROID_ID a real one has (Robolectric's is null). */
    fun start() {
        StandInBackend.start()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "standin-device")
    }

    /** Saves the cookie the app sends to the session URL (see StandInBackend: ana, bruno, carla). */
    fun login(context: Context, user: String?) {
        context.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit()
            .putString("cookies", if (user == null) "" else "standin_session=$user").commit()
    }

    /** Runs the main looper until [done] holds, while the app's IO threads answer. */
    fun waitFor(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }
}
