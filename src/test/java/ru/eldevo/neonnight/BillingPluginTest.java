/*
 * Drives the Billing plugin through the bridge, as the page would, against the in-memory PlayStore
 * and checks each JSON answer. A buy answers pending unless PlayStore.letNextPaymentThrough was
 * called just before; otherwise it answers ok with a token, or owned for a product already held.
 * owned lists paid purchases, and finish with a token consumes or acknowledges one.
 */
package ru.eldevo.neonnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class BillingPluginTest extends HostTest {

    @Before
    public void startApp() {
        // PlayStore is static, so it is emptied before each test and stocked with three products
        // and their prices before the activity starts.
        PlayStore.clear();
        PlayStore.addProduct("coins_100", "99,00 ₽");
        PlayStore.addProduct("no_ads", "299,00 ₽");
        PlayStore.addProduct("skin_neon", "149,00 ₽");
        start();
    }

    private JSONObject buy(String id) throws Exception {
        return call("Billing", "buy", "{\"id\":\"" + id + "\"}");
    }

    private String buyPaid(String id) throws Exception {
        PlayStore.letNextPaymentThrough();
        return buy(id).getString("token");
    }

    /**
     * Joins the owned ids with spaces in list order, for example "coins_100 no_ads".
     */
    private String owned() throws Exception {
        JSONArray items = call("Billing", "owned", "{}").getJSONArray("items");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            ids.append(items.getJSONObject(i).getString("id")).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void availableFollowsTheStore() throws Exception {
        assertTrue(call("Billing", "available", "{}").getBoolean("ok"));
        PlayStore.setAvailable(false);
        assertFalse(call("Billing", "available", "{}").getBoolean("ok"));
    }

    @Test
    public void productsAnswersTheListedIdsWithTheirPrices() throws Exception {
        // "gone" is not stocked and is left out, while the other ids keep their request order.
        // Options without ids give an empty list.
        JSONArray products = call("Billing", "products", "{\"ids\":[\"coins_100\",\"gone\",\"no_ads\"]}")
                .getJSONArray("products");
        assertEquals("[{\"id\":\"coins_100\",\"price\":\"99,00 ₽\"},{\"id\":\"no_ads\",\"price\":\"299,00 ₽\"}]",
                products.toString());
        assertEquals(0, call("Billing", "products", "{}").getJSONArray("products").length());
    }

    @Test
    public void buyIsPendingUntilPaidThenOwned() throws Exception {
        call("Billing", "products", "{\"ids\":[\"coins_100\",\"no_ads\"]}");
        assertEquals("{\"status\":\"pending\"}", buy("no_ads").toString());

        PlayStore.letNextPaymentThrough();
        JSONObject paid = buy("no_ads");
        assertEquals("ok", paid.getString("status"));
        assertEquals("no_ads", paid.getString("id"));
        assertFalse(paid.getString("token").isEmpty());
        assertEquals("owned", buy("no_ads").getString("status"));
        // skin_neon is stocked but was not in this test's products call, and buying it gives
        // error.
        assertEquals("error", buy("skin_neon").getString("status"));
    }

    @Test
    public void ownedListsOnlyPaidPurchases() throws Exception {
        call("Billing", "products", "{\"ids\":[\"coins_100\",\"no_ads\",\"skin_neon\"]}");
        String token = buyPaid("no_ads");
        buyPaid("skin_neon");
        // This is bought without letting payment through, so it stays pending and is left out of
        // owned.
        buy("coins_100");

        JSONArray items = call("Billing", "owned", "{}").getJSONArray("items");
        assertEquals(2, items.length());
        assertEquals("no_ads", items.getJSONObject(0).getString("id"));
        assertEquals(token, items.getJSONObject(0).getString("token"));
        assertEquals("skin_neon", items.getJSONObject(1).getString("id"));
    }

    @Test
    public void finishConsumesOrAcknowledges() throws Exception {
        call("Billing", "products", "{\"ids\":[\"coins_100\",\"no_ads\"]}");
        String coins = buyPaid("coins_100");
        String noAds = buyPaid("no_ads");

        // Without a token, finish changes nothing: both purchases stay owned.
        call("Billing", "finish", "{\"consumable\":true}");
        assertEquals("coins_100 no_ads", owned());

        call("Billing", "finish", "{\"token\":\"" + coins + "\",\"consumable\":true}");
        // Consuming removes coins_100 from owned, while acknowledging keeps no_ads owned. The
        // first purchase PlayStore holds must then be acknowledged, and a consumed product can be
        // bought again.
        call("Billing", "finish", "{\"token\":\"" + noAds + "\",\"consumable\":false}");
        assertEquals("no_ads", owned());
        assertTrue(PlayStore.purchases().get(0).isAcknowledged());
        PlayStore.letNextPaymentThrough();
        assertEquals("ok", buy("coins_100").getString("status"));
    }
}
