// Stand-in for Google Play Billing (com.android.billingclient:billing), whose client needs the
// Play Store app. It has only what BillingPlugin calls; PlayStore does the store's work in memory.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClient.BillingResponseCode.SERVICE_DISCONNECTED

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases(params: PendingPurchasesParams) = this
        fun enableAutoServiceReconnection() = this
        fun build() = BillingClient(listener!!)
    }

    private var connected = false

    val isReady get() = connected && PlayStore.available

    /**
     * Reports setup to the listener before returning, on the calling thread, and
     * onBillingServiceDisconnected is never called. The real Play Billing client reports setup
     * asynchronously.
     */
    fun startConnection(listener: BillingClientStateListener) {
        connected = PlayStore.available
        listener.onBillingSetupFinished(BillingResult(if (connected) OK else BILLING_UNAVAILABLE))
    }

    fun endConnection() {
        connected = false
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
        listener.onProductDetailsResponse(BillingResult(OK), QueryProductDetailsResult(PlayStore.details(params.ids)))

    /**
     * The purchase listener runs before this returns. In the real library, launchBillingFlow only
     * opens the Play purchase screen, and the listener is called later.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return BillingResult(SERVICE_DISCONNECTED)
        val (code, purchase) = PlayStore.buy(params.productId)
        listener.onPurchasesUpdated(BillingResult(code), purchase?.let { mutableListOf(it) })
        return BillingResult(OK)
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(BillingResult(OK), PlayStore.purchases())

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) =
        listener.onConsumeResponse(BillingResult(PlayStore.consume(params.purchaseToken)), params.purchaseToken)

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
        listener.onAcknowledgePurchaseResponse(BillingResult(PlayStore.acknowledge(params.purchaseToken)))

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

class BillingResult(val responseCode: Int)

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?)
}

class QueryProductDetailsResult(val productDetailsList: List<ProductDetails>)

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: BillingResult, details: QueryProductDetailsResult)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(result: BillingResult, purchaseToken: String)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(result: BillingResult)
}
