package br.com.evvenor.app.util

import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatActivity
import br.com.evvenor.app.FolhaApplication
import java.net.URLDecoder

class EmptyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uriString = intent.dataString
        if (uriString.isNullOrEmpty()) {
            finish()
        } else {
            val pattern = "appfolha://(google|facebook|apple)/(\\w*)\\?url=(.*)"
            val regex = Regex(pattern)
            val matchResult = regex.find(uriString)
            if (matchResult == null || matchResult.groups.isEmpty()) {
                finish()
            } else {
                val result = matchResult.groups[2]!!.value
                if (result == "success" && matchResult.groups.size == 4) {
                    val url = matchResult.groups[3]!!.value
                    FolhaApplication.customTabsResultUrl = URLDecoder.decode(url, "UTF-8")
                    // Finishing waits 500 ms instead of happening at once.
                    object: CountDownTimer(500, 500) {
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            finish()
                        }
                    }.start()
                } else {
                    finish()
                }
            }
        }
    }
}
