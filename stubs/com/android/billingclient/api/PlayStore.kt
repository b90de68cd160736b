// Stand-in for Google Play Billing: the Play Store's side, one for the whole process, in memory.
// Its catalogue starts empty and every payment stays pending; only a test's own calls of
// addProduct, letNextPaymentThrough and available change that.
package com.android.billingclient.api

import com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
import com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_NOT_OWNED
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.Purchase.PurchaseState.PENDING
import com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
import java.util.UUID

object PlayStore {
    private val catalogue = mutableMapOf<String, String>()
    private val purchases = linkedMapOf<String, Purchase>()
    private var payNext = false

    @JvmStatic
    @Volatile
    var available = true

    @JvmStatic
    @Synchronized
    fun addProduct(id: String, formattedPrice: String) {
        catalogue[id] = formattedPrice
    }

    @JvmStatic
    @Synchronized
    fun letNextPaymentThrough() {
        payNext = true
    }

    @JvmStatic
    @Synchronized
    fun clear() {
        catalogue.clear()
        purchases.clear()
        payNext = false
        available = true
    }

    @Synchronized
    internal fun details(ids: List<String>) =
        ids.filter { it in catalogue }.map { ProductDetails(it, catalogue.getValue(it)) }

    /** One purchase a product, as in the Play Store: a new one replaces a pending one. */
    @Synchronized
    internal fun buy(id: String): Pair<Int, Purchase?> {
        if (purchases[id]?.purchaseState == PURCHASED) return ITEM_ALREADY_OWNED to null
        val purchase = Purchase(id, UUID.randomUUID().toString(), if (payNext) PURCHASED else PENDING)
        payNext = false
        purchases[id] = purchase
        return OK to purchase
    }

    @JvmStatic
    @Synchronized
    fun purchases() = purchases.values.toList()

    @Synchronized
    internal fun consume(token: String) =
        if (purchases.values.removeIf { it.purchaseToken == token }) OK else ITEM_NOT_OWNED

    @Synchronized
    internal fun acknowledge(token: String): Int {
        val purchase = purchases.values.find { it.purchaseToken == token } ?: return ITEM_NOT_OWNED
        purchase.isAcknowledged = true
        return OK
    }
}

class ProductDetails(val productId: String, formattedPrice: String) {
    /**
     * Never null in this stub, unlike Play Billing, where a subscription product has no one-time
     * offer and gives null here.
     */
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = OneTimePurchaseOfferDetails(formattedPrice)

    class OneTimePurchaseOfferDetails(val formattedPrice: String)
}

class Purchase(productId: String, val purchaseToken: String, val purchaseState: Int) {
    val products = listOf(productId)
    var isAcknowledged = false
        internal set

    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
