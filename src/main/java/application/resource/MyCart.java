/*
 * Keeps a shopping cart as a map of items keyed by item id, with running totals for quantity,
 * products, amount, VAT, service tax and service charge. A change to quantity, free quantity or
 * from date first stores the item if its id is new. It then reruns updateTotal and only after that
 * fires a CartUpdateEvent through the EventManager singleton, so listeners read fresh totals. JSON
 * conversion carries the ids, totals, service charge percentage and payment mode, but not the
 * items. getC4tCart copies the totals, plus each item that has a paid quantity, a free quantity or
 * a from date, into a C4tCart.
 */
package application.resource;

import application.event.EventManager;
import application.events.CartUpdateEvent;
import application.handler.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCart extends BaseResource {

	private String company_name;
	private String company_id;
	private String id;
	/**
	 * The six totals are derived data. updateTotal overwrites them all from the items, so values
	 * set directly or read from JSON last only until the next item change that recomputes.
	 */
	private Integer total_product;
	private Double total_quantity;
	private Double total_amount;
	private Double total_vat_amount;
	private Double total_service_tax_amount;
	private Double total_service_charge_amount;
	/**
	 * Zero, the constructor default, means the service charge never lapses. A positive value drops
	 * the charge once the running total goes above it.
	 */
	private Double service_charge_free_value;
	/**
	 * Used as a percentage: updateTotal multiplies by it and divides by 100, so 10 means ten
	 * percent and the default 0 means no charge.
	 */
	private Double service_charge_percentage;

	private String payment_mode;

	/**
	 * Holds the item objects that callers pass in, so the setters below change those same objects
	 * in place.
	 */
	private Map<String, C4tObject> cartItems;

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	@Override
	public String getId() {
		return id;
	}

	public Double getService_charge_free_value() {
		return service_charge_free_value;
	}

	public void setService_charge_free_value(Double service_charge_free_value) {
		this.service_charge_free_value = service_charge_free_value;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public Integer getTotal_product() {
		return total_product;
	}

	public void setTotal_product(Integer total_product) {
		this.total_product = total_product;
	}

	public Double getTotal_quantity() {
		return total_quantity;
	}

	public void setTotal_quantity(Double total_quantity) {
		this.total_quantity = total_quantity;
	}

	public Double getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(Double total_amount) {
		this.total_amount = total_amount;
	}

	public Double getTotal_vat_amount() {
		return total_vat_amount;
	}

	public void setTotal_vat_amount(Double total_vat_amount) {
		this.total_vat_amount = total_vat_amount;
	}

	public Double getTotal_service_tax_amount() {
		return total_service_tax_amount;
	}

	public void setTotal_service_tax_amount(Double total_service_tax_amount) {
		this.total_service_tax_amount = total_service_tax_amount;
	}

	public Double getTotal_service_charge_amount() {
		return total_service_charge_amount;
	}

	public void setTotal_service_charge_amount(Double total_service_charge_amount) {
		this.total_service_charge_amount = total_service_charge_amount;
	}

	public Double getService_charge_percentage() {
		return service_charge_percentage;
	}

	public void setService_charge_percentage(Double service_charge_percentage) {
		this.service_charge_percentage = service_charge_percentage;
	}

	public String getPayment_mode() {
		return payment_mode;
	}

	public void setPayment_mode(String payment_mode) {
		this.payment_mode = payment_mode;
	}

	/**
	 * A second item with an id already present is ignored. The first stored object stays and keeps
	 * its quantity.
	 */
	public void addItem(C4tObject item) {
		C4tObject existingItem = getItem(item.getId());
		if (existingItem == null) {
			cartItems.put(item.getId(), item);
		}
	}

	public C4tObject getItem(String id) {
		return cartItems.get(id);
	}

	public void removeItem(String id) {
		cartItems.remove(id);
	}

	public Map<String, C4tObject> getItems() {
		return cartItems;
	}

	/**
	 * Returns 0 for an id not in the cart, so callers can show a count without checking for
	 * presence first.
	 */
	public double getItemQuantity(String id) {
		C4tObject item = getItem(id);
		return (item == null) ? 0 : item.getQuantity();
	}

	/**
	 * Gives 0 both for an absent id and for an item whose free quantity is unset.
	 */
	public double getItemFreeQuantity(String id) {
		C4tObject item = getItem(id);
		return (item == null || item.getFree_quantity() == null) ? 0 : item.getFree_quantity();
	}

	public String getItemRemark(String id) {
		C4tObject item = getItem(id);
		return (item == null) ? null : item.getRemark();
	}

	public String getItemFromDate(String id) {
		C4tObject item = getItem(id);
		return (item == null) ? null : item.getFrom_date();
	}

	public String getItemToDate(String id) {
		C4tObject item = getItem(id);
		return (item == null) ? null : item.getTo_date();
	}

	public void incrementItemQuantity(C4tObject item) {
		// For a new id, the object passed in becomes the stored one. For a known id, the passed
		// object only supplies the id and the stored object is changed, which is why the item is
		// read again after addItem.
		C4tObject existingItem = getItem(item.getId());
		if (existingItem == null) {
			addItem(item);
			existingItem = getItem(item.getId());
		}

		existingItem.increaseQuantity();

		// Totals are recomputed before the event fires, so listeners see the new amounts.
		updateTotal();
		EventManager.getInstance().triggerEvent(this, new CartUpdateEvent());
	}

	/**
	 * Does nothing, and fires no event, for an absent id or for an item already at zero quantity.
	 */
	public void decrementItemQuantity(String id) {
		C4tObject item = getItem(id);
		if (item != null && item.getQuantity() > 0) {
			// With quantity 1 and free quantity 0, the item leaves the cart. With quantity 1 and
			// free quantity 2, it stays at quantity 0 and still counts through its free quantity
			// in updateTotal.
			if (item.getQuantity() - 1 == 0 && item.getFree_quantity() == 0) {
				removeItem(id);
			}

			// The decrease also runs on an item just removed. It no longer affects totals, since
			// updateTotal only walks the map.
			item.decreaseQuantity();

			updateTotal();
			EventManager.getInstance().triggerEvent(this, new CartUpdateEvent());
		}
	}

	/**
	 * Replaces the quantity rather than adding to it. An absent item is added first, as in
	 * incrementItemQuantity.
	 */
	public void setItemQuantity(C4tObject item, double quantity) {
		C4tObject existingItem = getItem(item.getId());
		if (existingItem == null) {
			addItem(item);
			existingItem = getItem(item.getId());
		}

		existingItem.setQuantity(quantity);

		updateTotal();
		EventManager.getInstance().triggerEvent(this, new CartUpdateEvent());
	}

	/**
	 * Like the quantity setters, the from date and free quantity setters recompute totals; the to
	 * date, remark and size setters only fire the update event.
	 */
	public void setFromDate(C4tObject item, String fromDate) {
		C4tObject existingItem = getItem(item.getId());
		if (existingItem == null) {
			addItem(item);
			existingItem = getItem(item.getId());
		}

		existingItem.setFrom_date(fromDate);

		updateTotal();
		EventManager.getInstance().triggerEvent(this, new CartUpdateEvent());
	}

	public void setToDate(C4tObject item, String toDate) {
		C4tObject existingItem = getItem(item.getId());
		if (existingItem == null) {
			addItem(item);
			existingItem = getItem(item.getId());
		}

		existingItem.setTo_date(toDate);

		EventManager.getInstance().triggerEvent(this, new CartUpdateEvent());
	}

	public void setItemFreeQuantity(C4tObject item, double freeQuantity) {
		C4tObject existingItem = getItem(item.getId());
		if (existingItem == null) {
			addItem(item);
			existingItem = getItem(item.getId());
		}

		existingItem.setFree_quantity(freeQuantity);

		updateTotal();
		EventManager.getInstance().triggerEvent(this, new CartUpdateEvent());
	}

	/**
	 * Unlike the quantity and date setters, an id not in the cart is not added and no event fires.
	 */
	public void setItemRemark(String id, String remark) {
		C4tObject existingItem = getItem(id);
		if (existingItem != null) {
			existingItem.setRemark(remark);

			EventManager.getInstance().triggerEvent(this, new CartUpdateEvent());
		}
	}

	/**
	 * Same as setItemRemark: an absent id is skipped with no event, and totals are not recomputed.
	 */
	public void setItemSizeAndPattern(String id, String size, String pattern){
		C4tObject existingItem = getItem(id);
		if (existingItem != null) {
			existingItem.setSize(size);
			existingItem.setPattern(pattern);

			EventManager.getInstance().triggerEvent(this, new CartUpdateEvent());
		}
	}

	/**
	 * Resets every total and rebuilds them in one pass over the items, so running it again on
	 * unchanged items gives the same totals.
	 */
	public void updateTotal() {
		total_amount = 0.0;
		total_service_charge_amount = 0.0;
		total_service_tax_amount = 0.0;
		total_vat_amount = 0.0;

		total_quantity = 0.0;
		total_product = 0;

		for (C4tObject item : cartItems.values()) {

			// An item with a paid quantity adds that quantity and a priced amount. An item with no
			// paid quantity counts only if it has a from date.
			if (item.getQuantity() > 0) {
				total_quantity += item.getQuantity();

				double customer_price = 0;
				double amount = 0;
				double service_tax_amount = 0;
				double vat_amount = 0;

				if (item.getCustomer_price() != null) {
					customer_price = item.getCustomer_price();
				}

				// A missing customer price counts as 0, so the item adds to quantity and product
				// count but not to money.
				amount = item.getQuantity() * customer_price;

				if (item.getService_tax() != null) {
					// Rounding before dividing by 100 keeps the tax to two decimals. For example,
					// amount 100 with service tax 5 gives round(500) / 100 = 5.0.
					service_tax_amount = Math.round(amount * item.getService_tax());
					service_tax_amount = service_tax_amount / 100;
				}

				if (item.getVat() != null) {
					// VAT is charged on the amount plus its service tax. Continuing the example
					// with VAT 12: round(105 * 12) = 1260, so the VAT is 12.6.
					vat_amount = Math.round((amount + service_tax_amount) * item.getVat());
					vat_amount = vat_amount / 100;
				}

				total_service_tax_amount += service_tax_amount;
				total_vat_amount += vat_amount;
				total_product++;

				// The service charge added for earlier items is taken out again, so the charge is
				// figured once, on the items alone.
				total_amount = total_amount - total_service_charge_amount + amount + service_tax_amount + vat_amount;

				// check if we have any service charge
				total_service_charge_amount = (double) Math.round(total_amount * service_charge_percentage);
				total_service_charge_amount = total_service_charge_amount / 100;

				// no service charge once the total exceeds the free value
				if (service_charge_free_value > 0 && total_amount > service_charge_free_value) {
					total_service_charge_amount = 0.0;
				}

				total_amount = total_amount + total_service_charge_amount;

				// The total is rounded to a whole number after each paid item. So 117.6 plus 11.76
				// is stored as 129.0, and the next paid item starts from 129 minus 11.76.
				total_amount = (double) Math.round(total_amount);
			} else {
				// A dated item with no paid quantity adds its customer_priceEx once and counts as
				// one product and one unit. It adds no tax and does not recalculate the service
				// charge.
				if (!Util.isEmpty(item.getFrom_date())) {

					total_amount = total_amount + item.getCustomer_priceEx();
					total_product++;
					total_quantity++;
				}

			}

			if (item.getFree_quantity() > 0) {
				// The free quantity is added to total_quantity; the paid quantity was added above.
				total_quantity += item.getFree_quantity();

				// An item with no paid quantity also counts as a product here, through its free
				// quantity.
				if (item.getQuantity() == null || item.getQuantity() == 0) {
					total_product++;
				}
			}
		}
	}

	/**
	 * Starts with zeroed totals, no service charge, an empty item map and payment mode "COD".
	 */
	public MyCart() {
		total_product = 0;
		total_quantity = 0.0;
		total_amount = 0.0;
		total_vat_amount = 0.0;
		total_service_tax_amount = 0.0;
		total_service_charge_amount = 0.0;

		service_charge_free_value = 0.0;
		service_charge_percentage = 0.0;

		payment_mode = "COD";

		cartItems = new HashMap<String, C4tObject>();
	}

	@Override
	public void convertJSONObject2Resource(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("id")) {
			setId(jsonObject.getString("id"));
		}

		// Read after id, so community_id wins when both keys are present.
		if (jsonObject.has("community_id")) {
			setId(jsonObject.getString("community_id"));
		}

		if (jsonObject.has("company_id")) {
			setCompany_id(jsonObject.getString("company_id"));
		}

		if (jsonObject.has("total_product")) {
			setTotal_product(jsonObject.getInt("total_product"));
		}

		if (jsonObject.has("total_quantity")) {
			setTotal_quantity(jsonObject.getDouble("total_quantity"));
		}

		if (jsonObject.has("total_amount")) {
			setTotal_amount(jsonObject.getDouble("total_amount"));
		}

		if (jsonObject.has("total_vat_amount")) {
			setTotal_vat_amount(jsonObject.getDouble("total_vat_amount"));
		}

		if (jsonObject.has("total_service_tax_amount")) {
			setTotal_service_tax_amount(jsonObject.getDouble("total_service_tax_amount"));
		}

		if (jsonObject.has("total_service_charge_amount")) {
			setTotal_service_charge_amount(jsonObject.getDouble("total_service_charge_amount"));
		}

		if (jsonObject.has("service_charge_percentage")) {
			setService_charge_percentage(jsonObject.getDouble("service_charge_percentage"));
		}

		if (jsonObject.has("payment_mode")) {
			setPayment_mode(jsonObject.getString("payment_mode"));
		}

	}

	@Override
	public JSONObject convert2JSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		if (id != null) {
			jsonObject.put("id", id);
		}

		if (company_id != null) {
			jsonObject.put("company_id", company_id);
		}

		if (total_product != null) {
			jsonObject.put("total_product", total_product);
		}
		if (total_quantity != null) {
			jsonObject.put("total_quantity", total_quantity);
		}
		if (total_amount != null) {
			jsonObject.put("total_amount", total_amount);
		}
		if (total_vat_amount != null) {
			jsonObject.put("total_vat_amount", total_vat_amount);
		}
		if (total_service_tax_amount != null) {
			jsonObject.put("total_service_tax_amount", total_service_tax_amount);
		}

		if (total_service_charge_amount != null) {
			jsonObject.put("total_service_charge_amount", total_service_charge_amount);
		}
		if (service_charge_percentage != null) {
			jsonObject.put("service_charge_percentage", service_charge_percentage);
		}

		if (payment_mode != null) {
			jsonObject.put("payment_mode", payment_mode);
		}

		return jsonObject;
	}

	/**
	 * Totals are copied as last computed, without calling updateTotal. The cart id is sent as the
	 * community id.
	 */
	public C4tCart getC4tCart() {
		C4tCart c4tCart = new C4tCart();
		c4tCart.setCompany_id(getCompany_id());
		c4tCart.setTotal_amount(getTotal_amount());
		c4tCart.setTotal_vat(getTotal_vat_amount());
		c4tCart.setTotal_service_charge(getTotal_service_charge_amount());
		c4tCart.setTotal_service_tax(getTotal_service_tax_amount());
		c4tCart.setNo_of_products(new Long(getTotal_product()));
		c4tCart.setNo_of_items(getTotal_quantity());
		c4tCart.setCommunity_id(getId());
		c4tCart.setPayment_mode(getPayment_mode());

		for (C4tObject cartItem : cartItems.values()) {

			// An item is sent if it has a paid quantity, a free quantity or a from date, so items
			// with only free quantity are included too.
			if (cartItem.getQuantity() > 0 || cartItem.getFree_quantity() > 0
					|| !Util.isEmpty(cartItem.getFrom_date())) {
				C4tCartItem c4tCartItem = new C4tCartItem();
				c4tCartItem.setProduct_id(cartItem.getId());
				c4tCartItem.setProduct_unit(cartItem.getUnit());

				if (cartItem.getQuantity() != null) {
					c4tCartItem.setQuantity(cartItem.getQuantity());
					// Item amounts here are quantity times customer_priceEx, not customer_price as
					// in updateTotal, and include no tax.
					c4tCartItem.setAmount(cartItem.getQuantity() * cartItem.getCustomer_priceEx());
				} else {
					if (!Util.isEmpty(cartItem.getFrom_date())) {
						c4tCartItem.setAmount(cartItem.getCustomer_priceEx());
					}
				}

				if (cartItem.getFree_quantity() > 0) {
					c4tCartItem.setFree_quantity(cartItem.getFree_quantity());
				}

				// Size and pattern are sent only when non-empty, while remark and dates are copied
				// even when null.
				if (!Util.isEmpty(cartItem.getSize())) {
					c4tCartItem.setSize(cartItem.getSize());
				}
				if (!Util.isEmpty(cartItem.getPattern())) {
					c4tCartItem.setPattern(cartItem.getPattern());
				}

				c4tCartItem.setRemark(cartItem.getRemark());
				c4tCartItem.setFrom_date(cartItem.getFrom_date());
				c4tCartItem.setTo_date(cartItem.getTo_date());

				c4tCart.addCartItem(c4tCartItem);
			}

		}
		return c4tCart;
	}
}
