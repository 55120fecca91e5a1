package br.com.evvenor.app.ui.intro

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import androidx.appcompat.app.AppCompatActivity

import br.com.evvenor.app.R
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.main.MainActivity
import br.com.evvenor.app.util.observeOnce

class SplashActivity : AppCompatActivity(R.layout.activity_splash) {

    /**
     * A single 3000 ms countdown with the tick equal to the total, so only onFinish matters.
     */
    private var timer = object : CountDownTimer(3000L, 3000L) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            timeout()
        }
    }

    /**
     * Set once the session has emitted, so a resume starts the timer that onPause cancelled.
     */
    private var sessionLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The timer starts only after the session emits, which follows config load then
        // loadSession.
        SessionRepository.session.observeOnce(this) {
            sessionLoaded = true
            timer.start()
        }
        ConfigRepository.loadConfigThen {
            SessionRepository.instance.loadSession(this)
        }
    }

    /**
     * The countdown starts over on every resume after the session has emitted; cancel first, so
     * a timer already running is not started twice.
     */
    override fun onResume() {
        super.onResume()
        if (sessionLoaded) {
            timer.cancel()
            timer.start()
        }
    }

    /**
     * Cancelling here keeps a backgrounded splash from navigating; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        timer.cancel()
    }

    private fun timeout() {
        finish()
        // Only a subscriber past the first run goes straight to MainActivity. Everyone else goes
        // to the offer screen.
        if (SessionRepository.isUserSubscriber() && !SessionRepository.instance.isFirstTime(applicationContext)) {
            startActivity(Intent(applicationContext, MainActivity::class.java))
        } else {
            startActivity(Intent(applicationContext, SubscriptionOfferActivity::class.java))
        }
    }
}
