/*
 * Decides which URL a ContentView shows and keeps its loading indicator in step with bus events.
 * The intent overload of loadContent first waits for the config if it is missing, then reads the
 * "link" extra, cancels the notification and tracks pushes. The URL overload only asks the view to
 * add a web view. onResumed subscribes to loading events and onPaused disposes that subscription,
 * so the two calls must stay paired.
 */
package br.com.evvenor.app.ui.content

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import br.com.evvenor.app.push.PushManager
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.util.AnalyticsHelper
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import io.reactivex.disposables.Disposable

open class ContentViewModel : ViewModel() {

    /**
     * Holds the subscription made in onResumed; each resume replaces it with a new one.
     */
    private var loadingListener: Disposable? = null

    fun init(context: Context) {
    }

    fun loadContent(context: Context, view: ContentView, lifecycleOwner: LifecycleOwner, intent: Intent) {

        // apenas para validar se esta saindo da edição para ver uma materia
        val fromEdition = intent.getBooleanExtra("fromEdition", false)
        view.setEditionMode(fromEdition)

        // Null means the config has not been loaded yet, so loading is shown until the callback
        // runs.
        val config = ConfigRepository.mutableConfig.value

        // se a configuração ainda não foi carregada, carrega antes de abrir o conteúdo
        if (config == null) {
            view.showLoading(true)
            ConfigRepository.loadConfigThen {
                view.showLoading(false)
                loadFromIntent(context, view, intent)
            }
        } else loadFromIntent(context, view, intent)

    }

    fun loadContent(context: Context, view: ContentView, url: String) {
        view.addWebview(url)
    }

    private fun loadFromIntent(context: Context, view: ContentView, intent: Intent) {
        // load content && cancel notification
        val url = intent.getStringExtra("link") ?: "about:blank"
        loadContent(context, view, url)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(intent.getIntExtra("id", 0))
        // Matches the text anywhere in the URL; missing push ids and service URLs are sent as
        // empty strings.
        if(url.contains("pushfolha")) {
            AnalyticsHelper.trackPush(intent.getStringExtra("id_push") ?: "")
            PushManager.getInstance().countPush(intent.getStringExtra("service_url") ?: "")
        }
    }

    fun onResumed(view: ContentView) {
        // The lambda holds the view until onPaused disposes the subscription.
        loadingListener = RxBus.listen(RxBusEvent.LoadingEvent::class.java).subscribe {
            view.showLoading(it.loading)
        }
    }

    fun onPaused() {
        // Skips the dispose when pause comes before any resume, or when the subscription is
        // already disposed.
        if(loadingListener != null && loadingListener?.isDisposed == false) {
            loadingListener?.dispose()
        }
    }
}
