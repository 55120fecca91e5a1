/*
 * Rewrites every request sent by the clients this interceptor is added to. It sets a Cache-Control
 * max-age of 15 seconds and adds an Authorization header holding the Maven API key. The key is
 * read from ConfigRepository on each request, and the response is passed back unchanged.
 */
package br.com.evvenor.app.data

import br.com.evvenor.app.repository.ConfigRepository
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class DefaultInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.run {
        proceed(
            request()
                .newBuilder()
                .cacheControl(
                    CacheControl.Builder()
                        .maxAge(15, TimeUnit.SECONDS)
                        .build()
                )
                .addHeader("Authorization", ConfigRepository.configData.mavenApiKey)
                .build()
        )
            .newBuilder()
            .build()
    }
}
