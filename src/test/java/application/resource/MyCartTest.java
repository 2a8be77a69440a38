/*
 * Exercises MyCart's arithmetic and events: how quantities, free quantities and from-dates count
 * toward the totals, how service tax, VAT and the service charge are stacked and rounded, and
 * which listeners a change notifies.
 */
package application.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import application.event.EventManager;
import application.event.interfaces.GenericEventListener;
import application.events.CartUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCartTest {

	private static C4tObject item(String id, double price) {
		C4tObject item = new C4tObject();
		item.setId(id);
		item.setCustomer_price(price);
		return item;
	}

	@Test
	public void totalsAddServiceTaxVatOnBothAndAServiceChargeUntilTheFreeValue() {
		MyCart cart = new MyCart();
		cart.setService_charge_percentage(10.0);
		C4tObject item = item("P1", 125);
		item.setService_tax(5.0);
		item.setVat(4.0);
		cart.incrementItemQuantity(item);
		// Items are matched by id, not by object, so a second C4tObject with id P1 raises the same
		// entry and total_product stays 1.
		cart.incrementItemQuantity(item("P1", 125)); // the cart's own entry counts up

		assertEquals(1, cart.getTotal_product().intValue());
		assertEquals(2, cart.getTotal_quantity(), 0);
		assertEquals(12.5, cart.getTotal_service_tax_amount(), 0); // 5% of 250
		assertEquals(10.5, cart.getTotal_vat_amount(), 0); // 4% of 262.5
		// The chain is 250 plus 12.5 tax, giving 262.5, plus 10.5 VAT, giving 273; the 10% charge
		// on 273 then makes 300.3.
		assertEquals(27.3, cart.getTotal_service_charge_amount(), 0); // 10% of 273
		assertEquals(300, cart.getTotal_amount(), 0); // 300.3 rounded

		cart.setService_charge_free_value(250.0);
		// updateTotal is called after the free value is set; with 250 as the free value this cart
		// pays no service charge, leaving 273.
		cart.updateTotal();
		assertEquals(0, cart.getTotal_service_charge_amount(), 0);
		assertEquals(273, cart.getTotal_amount(), 0);

		// The decrements recompute the totals themselves: once the paid quantity reaches 0 with no
		// free quantity, the item is removed, and the totals read 0 without an updateTotal call.
		cart.decrementItemQuantity("P1");
		cart.decrementItemQuantity("P1");
		assertNull(cart.getItem("P1"));
		assertEquals(0, cart.getTotal_amount(), 0);
		assertEquals(0, cart.getTotal_product().intValue());
	}

	@Test
	public void theServiceChargeIsFiguredOnceOnAllItems() {
		MyCart cart = new MyCart();
		cart.setService_charge_percentage(10.0);
		cart.incrementItemQuantity(item("P1", 100));
		cart.incrementItemQuantity(item("P2", 100));

		// 10% of the combined 200 gives 20.
		assertEquals(20, cart.getTotal_service_charge_amount(), 0);
		assertEquals(220, cart.getTotal_amount(), 0);
	}

	@Test
	public void itemsCountByPaidQuantityFreeQuantityOrFromDate() {
		MyCart cart = new MyCart();
		cart.setItemFreeQuantity(item("G1", 40), 2);
		cart.setFromDate(item("R1", 500), "01-02-2025");
		cart.incrementItemQuantity(item("P1", 100));
		cart.setItemFreeQuantity(item("P1", 100), 1);
		cart.updateTotal();

		assertEquals(3, cart.getTotal_product().intValue());
		assertEquals(1 + 1 + 1 + 2, cart.getTotal_quantity(), 0); // R1 by date, P1 paid and free, G1 free
		assertEquals(600, cart.getTotal_amount(), 0); // R1 at its flat price, P1 paid once

		// an item that keeps a free quantity stays in the cart at no paid quantity
		cart.decrementItemQuantity("P1");
		assertNotNull(cart.getItem("P1"));
		assertEquals(0, cart.getItemQuantity("P1"), 0);
	}

	@Test
	public void changesReachTheListenersOfCartUpdatesWhoseConditionHolds() {
		MyCart cart = new MyCart();
		MyCart other = new MyCart();
		List<Object> heard = new ArrayList<Object>();
		GenericEventListener any = (source, event) -> heard.add(source);
		GenericEventListener otherOnly = (source, event) -> heard.add("other");
		// A null condition lets this listener hear every CartUpdateEvent; the second listener's
		// condition only accepts events whose source is the other cart, which never changes.
		EventManager.getInstance().registerEventListener(any, CartUpdateEvent.class, null);
		EventManager.getInstance().registerEventListener(otherOnly, CartUpdateEvent.class,
				(source, event, subscriber) -> source == other);

		cart.incrementItemQuantity(item("P1", 10));
		cart.setItemRemark("P1", "no onions");
		// A remark for an id that is not in the cart notifies nobody, so the two events heard come
		// from the increment and the P1 remark, both with cart as their source.
		cart.setItemRemark("P9", "not in the cart");

		assertEquals(2, heard.size());
		assertTrue(heard.get(0) == cart && heard.get(1) == cart);
	}
}
