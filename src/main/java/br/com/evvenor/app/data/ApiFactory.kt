/*
 * Builds and holds two process-wide Retrofit services, MavenApi and PaywallApi. Each service runs
 * on its own OkHttpClient, which applies DefaultInterceptor and then a shared logging interceptor.
 * init must run before either getter, because the getters throw IllegalStateException while the
 * fields are still null. The Maven base URL is read from ConfigRepository.configData at that
 * moment, so the config must already be loaded. Calling init again replaces both clients and both
 * services.
 */
package br.com.evvenor.app.data

import br.com.evvenor.app.repository.ConfigRepository
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ApiFactory {
    companion object {
        private var mavenClient: OkHttpClient? = null
        private var mavenApi: MavenApi? = null

        private var paywallClient: OkHttpClient? = null
        private var paywallApi: PaywallApi? = null

        private lateinit var loggingInterceptor: HttpLoggingInterceptor

        init {
            // Sends OkHttp log lines to Timber under the OkHttp tag; it is created once when the
            // companion is first used and shared by both clients.
            loggingInterceptor = HttpLoggingInterceptor { message ->
                Timber.tag("OkHttp")
                    .d(message)
            }
        }

        fun init() {
            // BASIC logs only the request and response lines, not headers or bodies.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

            // Interceptors run in the order they are added, so the logger sees each request after
            // DefaultInterceptor has set cache control and the Authorization header.
            mavenClient = OkHttpClient().newBuilder()
                .connectionPool(ConnectionPool(5, 10, TimeUnit.MINUTES))
                .addInterceptor(DefaultInterceptor())
                .addInterceptor(loggingInterceptor)
                .build()

            mavenApi = Retrofit.Builder()
                .client(mavenClient!!)
                .baseUrl(ConfigRepository.configData.mavenBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MavenApi::class.java)

            // The paywall client is set up the same way, so its requests also carry the Maven API
            // key as Authorization.
            paywallClient = OkHttpClient().newBuilder()
                .connectionPool(ConnectionPool(5, 10, TimeUnit.MINUTES))
                .addInterceptor(DefaultInterceptor())
                .addInterceptor(loggingInterceptor)
                .build()

            paywallApi = Retrofit.Builder()
                .client(paywallClient!!)
                .baseUrl("https://paywall.newspaper.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(PaywallApi::class.java)
        }

        /**
         * The getters only return what init built; they throw rather than build the service
         * lazily.
         */
        fun getMavenApi(): MavenApi {
            if (mavenApi == null)
                throw IllegalStateException("MavenApi not initialised")

            return mavenApi!!
        }

        fun getPaywallApi(): PaywallApi {
            if (paywallApi == null)
                throw IllegalStateException("PaywallApi not initialised")

            return paywallApi!!
        }

    }
}
