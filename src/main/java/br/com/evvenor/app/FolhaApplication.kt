/*
 * Sets up logging, date and time support, push, analytics and theming when the process starts, and
 * sets up push and the API factory again whenever ConfigRepository publishes a non-null config. It
 * registers itself for activity lifecycle callbacks and counts resumed and paused activities to
 * decide when the app enters the foreground or background. On entering the foreground it starts
 * polling internet reachability and, when connectivity returns while no session is loaded, asks
 * SessionRepository to load one. On entering the background it stops polling. The companion object
 * exposes the last connectivity result and derives a one-letter initial from the session's first
 * name.
 */
package br.com.evvenor.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

import br.com.evvenor.app.data.ApiFactory
import br.com.evvenor.app.push.FolhaFirebaseMessagingService
import br.com.evvenor.app.push.PushManager
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.util.AnalyticsHelper
import br.com.evvenor.app.util.ThemeManager

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.SocketInternetObservingStrategy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.threetenabp.AndroidThreeTen

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import net.quanetia.pushtester.PushTesterService


import timber.log.Timber

class FolhaApplication : Application(), Application.ActivityLifecycleCallbacks {

    override fun onCreate() {
        super.onCreate()
        // Any trees planted earlier are removed before the release tree is planted, so only
        // error-level entries reach Crashlytics and the debug lines below are dropped.
        Timber.uprootAll()
        Timber.plant(TimberReleaseTree())
        Timber.d("Init -----------------------------------------------------------------")
        Timber.d("App version: 5.12.4 (263)")
        AndroidThreeTen.init(this)
        PushManager.instance.initContext(applicationContext)
        AnalyticsHelper.init(this)

        // observeForever has no lifecycle owner, so this observer lives as long as the process;
        // push config and ApiFactory are set up again on every non-null config emission.
        ConfigRepository.mutableConfig.observeForever { config ->
            config?.let {
                PushManager.instance.initConfig(it.menuPush, applicationContext)
                ApiFactory.init()
            }
        }
        ThemeManager.init(this)
        // Registering here lets the pause and resume counting below see every activity from the
        // first one onward.
        registerActivityLifecycleCallbacks(this)

        // Posts a random sample headline as a local notification when PushTesterService receives
        // its broadcast
        val showSampleNotification: (Bundle?) -> Unit = { _ ->
            val headline = arrayListOf(
                    Pair("Nunes enaltece Tarcísio como 'líder maior', fala em vitória da gestão e faz menção tímida a Bolsonaro", "https://www.news.example/poder/2024/10/nunes-fala-em-vitoria-da-gestao-enaltece-tarcisio-como-lider-maior-e-diz-que-governara-para-todos.shtml"),
                    Pair("PSD de Kassab se consolida com 887 prefeituras após 2º turno", "https://www.news.example/poder/2024/10/psd-se-consolida-a-frente-apos-2o-turno-com-887-prefeituras-mdb-e-pp-vem-em-seguida.shtml"),
                    Pair("PSD e MDB assentam hegemonia nas capitais e elegem cinco prefeitos cada um", "https://www.news.example/poder/2024/10/psd-e-mdb-consolidam-hegemonia-nas-capitais-e-elegem-5-prefeitos-cada.shtml"),
                    Pair("Com vitória em Fortaleza, PT volta a eleger prefeito em uma capital após oito anos", "https://www.news.example/poder/2024/10/pt-volta-a-eleger-prefeito-em-capital-apos-8-anos-com-vitoria-em-fortaleza.shtml"),
                    Pair("Mulheres vencem em duas capitais do país e vão governar Campo Grande e Aracaju", "https://www.news.example/poder/2024/10/mulheres-vencem-em-2-capitais-e-vao-governar-campo-grande-e-aracaju.shtml"),
                    Pair("Candidatos à reeleição triunfam em 16 das 19 disputas em capitais pelo país", "https://www.news.example/poder/2024/10/candidatos-a-reeleicao-vencem-16-das-19-disputas-em-capitais-pelo-pais.shtml"),
            ).random()
            FolhaFirebaseMessagingService.createNotification(this, headline.first, headline.first, headline.second, null, "", "")
        }
        // The listener ignores its Bundle and picks one of six title and link pairs at random; the
        // title fills both text arguments of the notification.
        PushTesterService.setListener(showSampleNotification)
        PushTesterService.init(this)
    }

    override fun onActivityPaused(activity: Activity) {
        // The count drops before the check. Switching from activity A to activity B pauses A first
        // (1 to 0, background) and then resumes B (0 to 1, foreground), so each switch stops and
        // restarts connectivity polling.
        if (--openActivityCount <= 0 && appIsInForeground) {
            appIsInForeground = false
            appMovedToBackground()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Because of the appIsInForeground guard, appMovedToForeground runs only once for repeated
        // resumes that have no pause between them.
        if (++openActivityCount > 0 && !appIsInForeground) {
            appIsInForeground = true
            appMovedToForeground()
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    /**
     * Counts resumed activities minus paused ones, not created ones.
     */
    private var openActivityCount: Int = 0
    private var appIsInForeground: Boolean = false
    private var connectivityListener: Disposable? = null
    /**
     * Checks reachability by opening a socket to the host every 10000 ms, which is every 10
     * seconds.
     */
    private val internetConnectivitySettings = InternetObservingSettings.builder()
            .interval(10000)
            .host("google.com")
            .strategy(SocketInternetObservingStrategy())
            .build()

    private fun appMovedToForeground() {
        // Disposes any earlier subscription so that only one polling stream is live.
        if (connectivityListener?.isDisposed == false) connectivityListener?.dispose()
        connectivityListener = ReactiveNetwork
                .observeInternetConnectivity(internetConnectivitySettings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { connected ->
                    if (internetConnectivityAvailable != connected && connected && appIsInForeground && SessionRepository.session.value == null) {
                        SessionRepository.instance.loadSession(applicationContext)
                    }
                    // The value is stored after the check, so the next comparison uses the
                    // previous result.
                    internetConnectivityAvailable = connected
                }
    }

    private fun appMovedToBackground() {
        // The stored connectivity flag keeps its last value while the app is in the background.
        if (connectivityListener?.isDisposed == false) connectivityListener?.dispose()
    }

    /**
     * Only Log.ERROR entries go to Crashlytics, wrapped in a Throwable built from the message when
     * none is given. Recording failures are swallowed, so logging itself does not throw.
     */
    class TimberReleaseTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            when (priority) {
                Log.ERROR -> {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(t ?: Throwable(message))
                    } catch (e: Exception) {
                        /* empty */
                    }
                }
            }
        }
    }

    /**
     * Writes every entry to Logcat at its own priority, using a fixed tag when none is given.
     */
    class TimberDebugTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            Log.println(priority, tag ?: "NEWSAPP", message)
        }
    }

    companion object {

        /**
         * Returns the last value from the foreground poll or from setDisconnected; it is false
         * until the first emission.
         */
        fun isConnected(): Boolean = internetConnectivityAvailable
        private var internetConnectivityAvailable: Boolean = false

        fun setDisconnected() {
            internetConnectivityAvailable = false
            // Reposting the unchanged session value notifies session observers again.
            SessionRepository.session.postValue(SessionRepository.session.value)
        }

        var customTabsResultUrl: String? = null

        /**
         * Yields the uppercased first character of first_name, so "maria" gives "M". It returns ""
         * when there is no session or when first_name is missing or blank.
         */
        val initial: String
            get() {
                if(SessionRepository.session.value != null) {
                    val user = SessionRepository.session.value
                    user?.get("first_name")?.toString()?.let { firstName ->
                        if(firstName.isNotBlank()) return firstName.uppercase().first().toString()
                    }
                }
                return ""
            }
    }
}
