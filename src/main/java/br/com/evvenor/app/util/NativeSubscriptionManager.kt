/*
 * Connects Google Play Billing subscription purchases to an in-app FolhaWebView through one shared
 * instance. `init` parses a JSON config of URL masks and collects their SKUs. It then builds and
 * connects the billing client on the main thread, and the connection result leads to a product
 * details query whose outcome is reported to the init listener. `checkForSubscribeTriggers`
 * matches navigated URLs against the mask regexes and hands a trigger to the web view listener,
 * and `subscribe` then launches the billing flow for the matching product. Purchase results arrive
 * in `onPurchasesUpdated`, which acts once per init cycle: it redirects the stored web view and
 * acknowledges completed purchases, and `cleanup` tears the client down.
 */
package br.com.evvenor.app.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.folhaWebView.FolhaWebView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import timber.log.Timber

/**
 * Gerenciador nativo de assinaturas Google Play Billing
 * Responsável por intermediar todo o processo de compras de assinaturas
 */
class NativeSubscriptionManager private constructor() : 
    BillingClientStateListener, PurchasesUpdatedListener {

    companion object {
        @Volatile
        private var INSTANCE: NativeSubscriptionManager? = null

        /**
         * Without the JvmName, this property's getter would compile to getInstance(), which
         * clashes on the JVM with the function below; Java callers use instance() instead.
         */
        @get:JvmName("instance")
        val instance: NativeSubscriptionManager get() = getInstance()
        
        fun getInstance(): NativeSubscriptionManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: NativeSubscriptionManager().also { INSTANCE = it }
            }
        }
    }

    // Interfaces
    interface SubscribeInitListener {
        fun onSubscribeInitSuccess()
        fun onSubscribeInitError()
    }

    // Data classes
    data class SubscriptionTrigger(val sku: String, val action: String, val url: String)

    // Properties
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Built on the main looper by initBilling, so it is still null right after init returns and
     * again after cleanup; every use goes through a safe call.
     */
    private var billingClient: BillingClient? = null
    /**
     * Entries are Gson maps, and each entry is read for a "regex" string and an "android" object
     * holding "sku", "action" and "url".
     */
    private var assineMaskList: List<LinkedTreeMap<String, Any>>? = null
    private var successUrl: String? = null
    /**
     * Template whose %CODE% and %URL% placeholders are filled in handleFailedPurchase.
     */
    private var failUrl: String? = null
    /**
     * Set when a billing flow launches, so the later purchase callback knows which view to
     * redirect.
     */
    private var webView: FolhaWebView? = null
    private var context: Context? = null
    /**
     * Distinct non-empty SKUs in mask order; this becomes the product list of the details query.
     */
    private val skuList = ArrayList<String>()
    
    /**
     * Becomes true once an init outcome has been reported, so later outcomes are dropped;
     * disconnection and cleanup set it back to false.
     */
    @Volatile
    private var initialized = false
    private var assineEnabled = false
    private var initListener: SubscribeInitListener? = null
    /**
     * Web URL that triggered the current purchase, substituted into %URL% of the failure template.
     */
    private var assineUrl: String? = null
    
    @Volatile
    private var productDetailsList: List<ProductDetails> = emptyList()
    
    // Controle para evitar que a complete purchase flow seja processado mais de uma vez
    @Volatile
    private var purchaseHandled = false
    /**
     * Last URL that did not match a mask; it is passed to the listener as the page to return to.
     */
    private var prevUrl: String? = null
    
    // Synchronization object for the initialization state
    private val initializationLock = Any()

    /**
     * Inicializa o sistema de assinaturas
     */
    fun init(
        context: Context,
        listener: SubscribeInitListener,
        maskList: String?,
        successUrl: String?,
        errorUrl: String?,
        enable: Boolean?
    ) {
        this.context = context
        this.initListener = listener
        // Cleanup leaves this flag true, so resetting it here is what re-enables purchases.
        this.purchaseHandled = false  // Reset flag de compra ao inicializar
        
        try {
            // A null enable flag is treated as disabled matching.
            parseConfig(maskList, successUrl, errorUrl, enable ?: false)
        } catch (ex: Exception) {
            Timber.e(ex, "Error initializing NativeSubscriptionManager")
            // Reported only if no init outcome has been delivered yet, because onInitError checks
            // the initialized flag.
            onInitError()
        }
    }

    private fun parseConfig(
        maskList: String?,
        successUrl: String?,
        errorUrl: String?,
        enable: Boolean
    ) {
        // A null or empty config clears the state and reports failure without touching billing.
        if (maskList.isNullOrEmpty()) {
            resetConfigAndFail()
            return
        }

        try {
            // With a Map<String, Any> target type, Gson returns nested JSON objects as
            // LinkedTreeMap and arrays as lists.
            val map: Map<String, Any>? = Gson().fromJson(
                maskList,
                object : TypeToken<Map<String, Any>>() {}.type
            )
            // If "masks" is missing or not an array, the cast yields null and init fails; the
            // element type is not checked by the cast.
            val maskListObj = map?.get("masks") as? List<LinkedTreeMap<String, Any>>

            if (maskListObj != null) {
                setupConfig(maskListObj, successUrl, errorUrl, enable)
                // Billing starts only after a usable mask list has been stored.
                initBilling()
            } else {
                resetConfigAndFail()
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to parse subscription config")
            resetConfigAndFail()
        }
    }

    private fun resetConfigAndFail() {
        assineEnabled = false
        assineMaskList = null
        successUrl = null
        failUrl = null
        onInitError()
    }

    private fun setupConfig(
        masks: List<LinkedTreeMap<String, Any>>,
        successUrl: String?,
        errorUrl: String?,
        enable: Boolean
    ) {
        assineMaskList = masks
        assineEnabled = enable
        this.successUrl = successUrl
        failUrl = errorUrl

        // Extract SKUs
        skuList.clear()
        // Example: masks with SKUs "a", "a" and "" leave skuList as ["a"], while masks without an
        // "android" object are skipped.
        masks.forEach { mask ->
            (mask["android"] as? LinkedTreeMap<String, Any>)
                ?.get("sku")
                ?.let { sku ->
                    if (sku is String && sku.isNotEmpty() && !skuList.contains(sku)) {
                        skuList.add(sku)
                    }
                }
        }
    }

    private fun initBilling() {
        // Posted to the main looper, so the client is created asynchronously after init returns.
        Handler(Looper.getMainLooper()).post {
            context?.let { ctx ->
                billingClient = BillingClient.newBuilder(ctx)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build()

                // Setup results come back through onBillingSetupFinished, and losses of the
                // connection come back through onBillingServiceDisconnected.
                billingClient?.startConnection(this)
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            queryProductDetails()
        } else {
            logBillingError("Billing setup failed", billingResult)
            // This path calls the listener directly rather than through onInitError, so it is not
            // guarded by the initialized flag.
            initListener?.onSubscribeInitError()
        }
    }

    /**
     * Consulta detalhes completos dos produtos SKU
     */
    private fun queryProductDetails() {
        val productList = skuList.map { skuId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(skuId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        // The response is handled in handleProductDetailsResponse, which decides the init outcome.
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { result, detailsList ->
            handleProductDetailsResponse(result, detailsList)
        }
    }

    private fun handleProductDetailsResponse(result: BillingResult, detailsList: List<ProductDetails>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // Products with an empty id are dropped. For example, 3 details with one empty id keep
            // 2 and log that 1 could not be fetched.
            val validProducts = detailsList?.filter { it.productId.isNotEmpty() } ?: emptyList()
            if (validProducts.size != (detailsList?.size ?: 0)) {
                Timber.w("${(detailsList?.size ?: 0) - validProducts.size} products could not be fetched")
            }
            productDetailsList = validProducts
            Timber.d("Found ${validProducts.size} valid products")
            // Success is reported even when no products were found; subscribe then rejects every
            // SKU.
            initSuccess()
        } else {
            logBillingError("Product details query failed", result)
            onInitError()
        }
    }

    override fun onBillingServiceDisconnected() {
        // No reconnect is attempted here; clearing the flag lets a later init report its outcome
        // again.
        initialized = false
        Timber.d("Billing service disconnected")
    }

    private fun onInitError() {
        // Check and set happen under one lock, so success and error cannot both be reported in the
        // same cycle.
        synchronized(initializationLock) {
            if (!initialized) {
                initListener?.onSubscribeInitError()
                initialized = true
            }
        }
    }

    private fun initSuccess() {
        synchronized(initializationLock) {
            if (!initialized) {
                // The listener runs while the lock is held, and the existing purchases are queried
                // only on this first success.
                initListener?.onSubscribeInitSuccess()
                initialized = true
                
                // Consulta compras existentes após inicialização
                queryExistingPurchases()
            }
        }
    }

    /**
     * Inicia o fluxo de assinatura para um SKU específico
     */
    fun subscribe(activity: Activity, webView: FolhaWebView, sku: String, url: String?) {
        // Se já foi processada uma compra, ignora novas chamadas
        if (purchaseHandled) {
            // After any purchase outcome, subscribe does nothing until init resets the flag.
            Timber.d("Subscription already handled previously, skipping new subscribe call")
            return
        }
        
        val client = billingClient
        // This is also true when the client is null, so calls before setup finishes are dropped.
        if (client?.isReady != true) {
            Timber.e("Billing client not ready for subscription: $sku")
            return
        }

        // The SKU must equal a product id returned by the query; an empty SKU from an incomplete
        // mask never matches, since empty ids were filtered out.
        val productDetails = productDetailsList.find { it.productId == sku }
        if (productDetails == null) {
            Timber.e("Product details not found for SKU: $sku")
            return
        }

        val subscriptionOfferDetails = productDetails.subscriptionOfferDetails
        if (subscriptionOfferDetails.isNullOrEmpty()) {
            Timber.e("No subscription offers found for SKU: $sku")
            return
        }

        // Needs init to have set the context; the flow launches only from the session-load
        // callback.
        SessionRepository.getInstance().loadSession(context!!) {
            launchBillingFlow(activity, productDetails, webView, url)
        }
    }

    private fun launchBillingFlow(
        activity: Activity,
        productDetails: ProductDetails,
        webView: FolhaWebView,
        url: String?
    ) {
        // Não inicia uma nova compra se a existente já está em processo
        if (purchaseHandled) {
            Timber.d("Purchase already handled, aborting launchBillingFlow")
            return
        }

        // The first offer's token is always used, and subscribe has already returned early on null
        // or empty offer lists.
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(productDetails.subscriptionOfferDetails!![0].offerToken)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // Stored before launching, because the purchase result is delivered later to
        // onPurchasesUpdated.
        this.webView = webView
        this.assineUrl = url

        val billingResult = billingClient?.launchBillingFlow(activity, billingFlowParams)
        // A failed launch is only logged and leaves purchaseHandled false, so the user can try
        // again.
        if (billingResult?.responseCode != BillingClient.BillingResponseCode.OK) {
            logBillingError("Failed to launch billing flow", billingResult)
        }
    }

    /**
     * Verifica se uma URL corresponde a algum padrão de assinatura configurado
     */
    private fun parseSubscriptionUrl(url: String): SubscriptionTrigger? {
        if (!assineEnabled || assineMaskList.isNullOrEmpty()) {
            return null
        }

        // The return inside forEach exits parseSubscriptionUrl itself, so the first matching mask
        // wins; an invalid regex is caught and yields null.
        try {
            // Tenta cada máscara na lista até encontrar uma correspondência
            assineMaskList?.forEach { mask ->
                val result = tryParseUrlWithMask(url, mask)
                if (result != null) {
                    return result
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Error parsing subscription URL")
        }
        
        return null
    }

    /**
     * Tenta corresponder uma URL contra uma máscara específica
     */
    private fun tryParseUrlWithMask(url: String, mask: LinkedTreeMap<String, Any>): SubscriptionTrigger? {
        // A mask without a regex string is skipped.
        val regex = mask["regex"] as? String ?: return null
        
        // find() accepts a partial match: the regex "assine" matches any URL containing that text.
        if (Pattern.compile(regex).matcher(url).find()) {
            val android = mask["android"] as? LinkedTreeMap<String, Any>
            // Missing fields become empty strings, so a match still yields a trigger.
            val sku = android?.get("sku") as? String ?: ""
            val action = android?.get("action") as? String ?: ""
            val actionUrl = android?.get("url") as? String ?: ""
            return SubscriptionTrigger(sku, action, actionUrl)
        }
        return null
    }

    /**
     * Método principal para verificar triggers de assinatura em URLs
     */
    fun checkForSubscribeTriggers(
        url: String, 
        view: FolhaWebView, 
        listener: FolhaWebView.Listener
    ): Boolean {
        // Verifica se assinatura web está habilitada (não deve processar se estiver)
        val webSubscriptionEnabled = try {
            // Any failure while reading the config is treated as web subscriptions being disabled.
            ConfigRepository.configData.webSubscriptionEnabled
        } catch (e: Exception) {
            false
        }
        if (webSubscriptionEnabled) {
            // When web subscriptions are on, no URL is intercepted and the web view handles it
            // normally.
            return false
        }

        val trigger = parseSubscriptionUrl(url)
        if (trigger != null) {
            updatePreviousUrl(url)
            // The return target is the last non-matching URL, or the trigger URL itself when there
            // was none.
            listener.nativeSubscribe(view, trigger, prevUrl)
            return true
        } else {
            // Every non-matching navigation overwrites the return target.
            prevUrl = url
            return false
        }
    }

    private fun updatePreviousUrl(url: String) {
        if (prevUrl == null) {
            prevUrl = url
        }
        
        // Uma URL anterior da área de assinaturas é trocada pela página inicial
        if (prevUrl?.startsWith("https://subscriptions.news.example") == true) {
            // This check runs after the null fill-in, so a trigger URL that itself lies in the
            // subscription area also maps to the home page when no earlier URL exists.
            prevUrl = "https://www.news.example/"
        }
    }

    /**
     * Consulta compras existentes
     */
    private fun queryExistingPurchases() {
        if (billingClient?.isReady != true) return
        
        // The results are only logged; existing purchases are neither acknowledged nor redirected
        // here.
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        ) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Timber.d("Found ${purchases.size} existing subscription purchases")
            } else {
                Timber.e("Failed to query existing purchases: ${billingResult.responseCode}")
            }
        }
    }

    private fun logBillingError(message: String, billingResult: BillingResult?) {
        // With a null result the message reads "null - null".
        val errorMsg = "$message: ${billingResult?.responseCode} - ${billingResult?.debugMessage}"
        Timber.e(errorMsg)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Ignora atualizações se a compra já foi processada
        if (purchaseHandled) {
            Timber.d("onPurchasesUpdated ignored because purchase already handled")
            return
        }
        
        // Only the first purchase is examined; an empty list or a purchase without products takes
        // the failure path, whatever the response code.
        if (purchases.isNullOrEmpty() || purchases[0].products.isEmpty()) {
            handleFailedPurchase(billingResult.responseCode)
        } else {
            handleSuccessfulPurchase(purchases[0], billingResult.responseCode)
        }
    }

    private fun handleSuccessfulPurchase(purchase: Purchase, responseCode: Int) {
        // Verifica se já foi processado antes de processar a compra
        if (purchaseHandled) {
            Timber.d("handleSuccessfulPurchase called but purchase already handled")
            return
        }
        
        // Set before redirecting, and for pending or other states too, so any state blocks further
        // flows and callbacks until the next init.
        purchaseHandled = true
        
        // Redireciona para URL de sucesso com parâmetros do Google SWG
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                val successUrl = buildSuccessUrl(purchase, responseCode)
                // The success page loads before acknowledgment; the acknowledgment callback may
                // then replace it with the home page.
                webView?.loadUrl(successUrl)

                // Reconhecer a compra
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    acknowledgePurchaseIfNeeded(purchase)
                }
            }
            Purchase.PurchaseState.PENDING -> {
                Timber.d("Purchase is pending")
            }
            else -> {
                Timber.d("Purchase state: ${purchase.purchaseState}")
            }
        }
    }

    private fun handleFailedPurchase(responseCode: Int) {
        // Verifica se já foi processado antes de processar a falha
        if (purchaseHandled) {
            Timber.d("handleFailedPurchase called but purchase already handled")
            return
        }
        
        purchaseHandled = true
        
        // Compra cancelada pelo usuário ou item já adquirido
        if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED || 
            responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // A user cancellation or an item that is already owned returns home instead of using
            // the failure template.
            webView?.loadUrl(ConfigRepository.configData.urlHome)
        } else {
            // Processa URL de erro se disponível
            failUrl?.let { errorUrl ->
                val processedUrl = errorUrl
                    .replace("%CODE%", responseCode.toString())
                    .replace("%URL%", assineUrl ?: "")
                // Example: the fragment "c=%CODE%&u=%URL%" with code 6 and no stored URL becomes
                // "c=6&u="; a null template loads nothing.
                webView?.loadUrl(processedUrl)
            }
        }
    }

    private fun buildSuccessUrl(purchase: Purchase, responseCode: Int): String {
        val siteUrl = try {
            // The web view's current URL is encoded into the done parameter, and a null URL
            // becomes an empty value.
            URLEncoder.encode(webView?.url ?: "", "utf-8")
        } catch (e: UnsupportedEncodingException) {
            FirebaseCrashlytics.getInstance().log(e.toString())
            ""
        }
        
        val sessionMap = SessionRepository.session.value
        val userId = try {
            // The `as String` cast throws when user_id is not a string; the catch turns that into
            // an empty user id.
            sessionMap?.let { it["user_id"] as String }
        } catch (e: Exception) {
            Timber.d("ASSINE >> Error getting user_id")
            null
        }

        val baseUrl = "https://login.news.example/swg?done=%URL%&google_purchase_sku=%SKU%" +
                "&google_purchase_order=%ORDERID%&code=%CODE%&user_id=%USERID%"

        // products[0] exists because onPurchasesUpdated routes purchases without products to the
        // failure path; the purchase token is appended after the substitutions.
        return baseUrl
            .replace("%SKU%", purchase.products[0])
            .replace("%CODE%", responseCode.toString())
            .replace("%URL%", siteUrl)
            .replace("%ORDERID%", purchase.orderId ?: "")
            .replace("%USERID%", userId ?: "") +
            "&google_purchase_token=${purchase.purchaseToken}"
    }

    private fun acknowledgePurchaseIfNeeded(purchase: Purchase) {
        // Already-acknowledged purchases get no acknowledgment call and therefore no home
        // redirect.
        if (!purchase.isAcknowledged) {
            val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            billingClient?.acknowledgePurchase(acknowledgeParams) { ackResult ->
                if (ackResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Timber.d("Purchase acknowledged successfully")
                    // A successful acknowledgment sends the web view home, replacing the success
                    // page loaded earlier.
                    redirectHomeApp()
                } else {
                    Timber.w("Purchase acknowledgment failed: ${ackResult.responseCode}")
                }
            }
        }
    }

    private fun redirectHomeApp() {
        webView?.loadUrl(ConfigRepository.configData.urlHome)
    }

    /**
     * Limpa recursos quando não é mais necessário
     */
    fun cleanup() {
        synchronized(initializationLock) {
            try {
                // Cancelling the SupervisorJob is permanent, so this scope stays cancelled for the
                // rest of this singleton's life.
                coroutineScope.cancel()
                billingClient?.endConnection()
                billingClient = null
                initialized = false
                productDetailsList = emptyList()
                initListener = null
                webView = null
                context = null
                // Bloqueia novas compras até a próxima inicialização
                purchaseHandled = true
                Timber.d("NativeSubscriptionManager cleanup completed")
            } catch (e: Exception) {
                // An exception in the steps above stops the remaining resets, but the lock is
                // still released.
                Timber.e(e, "Error during cleanup")
            }
        }
    }

    /**
     * Retorna se o gerenciador está inicializado
     */
    val isInitialized: Boolean
        get() = initialized
}
