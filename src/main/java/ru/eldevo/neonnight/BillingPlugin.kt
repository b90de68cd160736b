/*
 * Bridges Google Play Billing to the Capacitor JS layer so scripts can list in-app products, buy
 * them, list owned purchases and acknowledge or consume them. Each plugin method except buy goes
 * through ready(), which connects on demand and falls back to an empty or negative answer if setup
 * fails. products() fills the details cache that buy() reads, so a product's id must have been
 * loaded by products() before buy() will start a flow for it. The purchase result arrives
 * asynchronously in onPurchasesUpdated, which resolves the single stored pending call through
 * done().
 */
package ru.eldevo.neonnight

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import org.json.JSONException

/**
 * Google Play Billing, in-app products, one-time purchases.
 *
 *   available()  {ok}
 *   products     {ids: [..]} => {products: [{id, price}]}  — локализованная цена с сервера Google
 *   buy          {id} => {status: ok|cancel|pending|owned|busy|error, id?, token?}
 *   owned        {} => {items: [{id, token}]}
 *   finish       {token, consumable} => {} — acknowledge ИЛИ consume (позволяет покупать ЕЩЁ раз)
 */
@CapacitorPlugin(name = "Billing")
class BillingPlugin : Plugin(), PurchasesUpdatedListener {

    /**
     * Created in load(); handleOnDestroy checks that it was initialized before ending the
     * connection.
     */
    private lateinit var client: BillingClient
    /**
     * The one buy call still waiting for a purchase result; non-null means a flow is in progress,
     * and only done() clears it.
     */
    private var pending: PluginCall? = null
    /**
     * ProductDetails keyed by product id, written by products() and read by buy(); entries stay
     * across calls and a repeated id overwrites the earlier entry.
     */
    private val details = mutableMapOf<String, ProductDetails>()

    override fun load() {
        // Registering this plugin as the listener routes every purchase update to
        // onPurchasesUpdated; pending one-time purchases are enabled, so unpaid purchases are
        // reported in a PENDING state.
        client = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .enableAutoServiceReconnection()
            .build()
    }

    override fun handleOnDestroy() {
        if (::client.isInitialized) client.endConnection()
    }

    /**
     * Runs ok at once when already connected; otherwise starts a connection and runs ok only if
     * setup returns OK, else fail.
     */
    private fun ready(ok: () -> Unit, fail: () -> Unit) {
        if (client.isReady) { ok(); return }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(r: BillingResult) {
                if (r.responseCode == BillingClient.BillingResponseCode.OK) ok() else fail()
            }
            override fun onBillingServiceDisconnected() {}
        })
    }

    @PluginMethod
    fun available(call: PluginCall) {
        ready({ call.resolve(JSObject().put("ok", true)) },
              { call.resolve(JSObject().put("ok", false)) })
    }

    @PluginMethod
    @Throws(JSONException::class)
    fun products(call: PluginCall) {
        // A missing ids array becomes an empty list.
        val ids = call.getArray("ids")?.toList<String>() ?: emptyList()
        ready({
            val query = QueryProductDetailsParams.newBuilder().setProductList(
                ids.map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it).setProductType(BillingClient.ProductType.INAPP).build()
                }
            ).build()
            client.queryProductDetailsAsync(query) { _, result ->
                val arr = JSArray()
                // Only products the server returned appear in the answer, so unknown ids are
                // dropped; a product without one-time offer details gets an empty price string.
                for (pd in result.productDetailsList) {
                    details[pd.productId] = pd
                    arr.put(JSObject().put("id", pd.productId)
                        .put("price", pd.oneTimePurchaseOfferDetails?.formattedPrice ?: ""))
                }
                call.resolve(JSObject().put("products", arr))
            }
        }, { call.resolve(JSObject().put("products", JSArray())) })
    }

    @PluginMethod
    fun buy(call: PluginCall) {
        // A missing id, or an id not yet loaded by products(), answers error without contacting
        // billing.
        val id = call.getString("id") ?: return call.resolve(JSObject().put("status", "error"))
        val pd = details[id] ?: return call.resolve(JSObject().put("status", "error"))
        // Only one flow at a time: a second buy while one is pending answers busy and leaves the
        // first call in place.
        if (pending != null) return call.resolve(JSObject().put("status", "busy"))
        pending = call
        // Ответ придёт в onPurchasesUpdated, он и завершит pending через done().
        // launchBillingFlow вызывается на главном потоке.
        activity.runOnUiThread {
            val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pd).build())
            ).build()
            val r = client.launchBillingFlow(activity, params)
            // A failed launch finishes the pending call here with error, so it does not stay set
            // and block later buys.
            if (r.responseCode != BillingClient.BillingResponseCode.OK) {
                done(JSObject().put("status", "error"))
            }
        }
    }

    override fun onPurchasesUpdated(r: BillingResult, purchases: MutableList<Purchase>?) {
        when (r.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only the first purchase in the list is reported; an OK result with no purchases
                // counts as error.
                val p = purchases?.firstOrNull()
                if (p == null) { done(JSObject().put("status", "error")); return }
                // Неоплаченная (ожидающая) покупка отдаётся как pending, без токена.
                if (p.purchaseState == Purchase.PurchaseState.PURCHASED)
                    // The id is the purchase's first product, or an empty string if it lists none;
                    // the token is what finish() needs later.
                    done(JSObject().put("status", "ok")
                        .put("id", p.products.firstOrNull() ?: "")
                        .put("token", p.purchaseToken))
                else
                    done(JSObject().put("status", "pending"))
            }
            // Every non-OK code still releases pending with a status; for example USER_CANCELED
            // gives {status: "cancel"}, any unlisted code gives error.
            BillingClient.BillingResponseCode.USER_CANCELED ->
                done(JSObject().put("status", "cancel"))
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                done(JSObject().put("status", "owned"))
            else -> done(JSObject().put("status", "error"))
        }
    }

    /**
     * Clears pending before resolving, so a result arriving with nothing pending is ignored and a
     * new buy can start right away.
     */
    private fun done(res: JSObject) {
        val call = pending ?: return
        pending = null
        call.resolve(res)
    }

    @PluginMethod
    fun owned(call: PluginCall) {
        ready({
            client.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
            ) { _, list ->
                val arr = JSArray()
                for (p in list) {
                    // Unpaid purchases are skipped; a purchase covering two products yields two
                    // items sharing one token.
                    if (p.purchaseState != Purchase.PurchaseState.PURCHASED) continue
                    for (pid in p.products)
                        arr.put(JSObject().put("id", pid).put("token", p.purchaseToken))
                }
                call.resolve(JSObject().put("items", arr))
            }
        }, { call.resolve(JSObject().put("items", JSArray())) })
    }

    @PluginMethod
    fun finish(call: PluginCall) {
        // Without a token the call resolves empty and nothing is sent to billing.
        val token = call.getString("token") ?: return call.resolve()
        // Defaults to false, so without the flag the purchase is acknowledged rather than
        // consumed.
        val consumable = call.getBoolean("consumable", false) ?: false
        ready({
            // Consuming lets the same product be bought again while acknowledging keeps it owned;
            // either way the call resolves with no data whatever the billing result, and also when
            // the connection fails.
            if (consumable) {
                client.consumeAsync(
                    ConsumeParams.newBuilder().setPurchaseToken(token).build()
                ) { _, _ -> call.resolve() }
            } else {
                client.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                ) { call.resolve() }
            }
        }, { call.resolve() })
    }
}
