/*
 * Checks that the order CartManager builds for the current community turns the shared cart into
 * the JSON sent to the server, with its totals and one line for each ordered product.
 */
package application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import application.handler.GlobalData;
import application.resource.C4tCart;
import application.resource.C4tObject;
import application.resource.MyCart;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartManagerTest {

	private static C4tObject item(String id, double price) {
		C4tObject item = new C4tObject();
		item.setId(id);
		item.setCustomer_price(price);
		item.setUnit("kg");
		return item;
	}

	@Test
	public void theOrderOfTheCurrentCommunityCarriesItsTotalsAndItsLines() throws Exception {
		// GlobalData is a singleton, so its variables are cleared before the community is set; the
		// community's parent_id becomes the order's community_id.
		GlobalData.getInstance().deleteVariables();
		C4tObject community = new C4tObject();
		community.setParent_id("C-order");
		GlobalData.getInstance().setCommunity(community);
		assertNull(CartManager.getInstance().getC4tCart()); // no cart yet

		MyCart cart = CartManager.getInstance().getCart();
		cart.incrementItemQuantity(item("P1", 120));
		cart.incrementItemQuantity(item("P1", 120));
		cart.addItem(item("P2", 80)); // nothing of it ordered
		cart.setItemFreeQuantity(item("G1", 40), 1);
		cart.updateTotal();

		C4tCart order = CartManager.getInstance().getC4tCart();
		JSONObject json = order.convert2JSONObject();
		assertEquals("C-order", json.getString("community_id"));
		assertEquals("COD", json.getString("payment_mode"));
		// The totals trace as follows: P1 twice at 120 gives 240, P2 adds nothing and G1 is free.
		// Two products are ordered, P1 and G1, and the items count 2 paid plus 1 free.
		assertEquals(240, json.getDouble("total_amount"), 0);
		assertEquals(2, json.getLong("no_of_products"));
		assertEquals(3, json.getDouble("no_of_items"), 0);

		JSONArray items = json.getJSONArray("cart_items");
		// Lines are keyed by product_id so that the test does not depend on their order in
		// cart_items.
		Map<String, JSONObject> lines = new HashMap<String, JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			lines.put(items.getJSONObject(i).getString("product_id"), items.getJSONObject(i));
		}
		// P2, with neither a paid nor a free quantity, gets no line.
		assertEquals(2, lines.size());
		JSONObject paid = lines.get("P1");
		assertEquals("kg", paid.getString("product_unit"));
		assertEquals(2, paid.getDouble("quantity"), 0);
		assertEquals(240, paid.getDouble("amount"), 0);
		assertFalse(paid.has("free_quantity"));
		JSONObject free = lines.get("G1");
		assertEquals(1, free.getDouble("free_quantity"), 0);
		assertEquals(0, free.getDouble("amount"), 0);
	}
}
