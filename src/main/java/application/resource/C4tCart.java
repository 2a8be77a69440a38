/*
 * Holds one cart record (contact, address, order type, payment mode, monetary totals, counts and
 * line items) and converts it to and from org.json objects. Reading from JSON sets a field only
 * when its key is present, and writing to JSON emits only non-null fields, so a partly filled
 * object yields a partly filled JSON object. Line items enter only through addCartItem or
 * setCart_items, since JSON input never fills them, but they are serialized on output by asking
 * each item for its own JSON object.
 */
package application.resource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C4tCart extends BaseResource {

	private String id;
	
	private String community_id;
	
	private String company_id;
	
	private String order_type;
	
	private String mobile_no;
	
	private String name;
	
	private String address1;
	
	private String address2;
	
	private String area;
	
	private String city;
	
	private String state;
	
	private String zip_code;
	
	private String payment_mode;
	
	private String remark;
	
	/**
	 * Item count is a Double while product count is a Long, and the JSON reader matches this with
	 * getDouble and getLong respectively.
	 */
	private Double no_of_items;
	
	private Long no_of_products;
		
	private String photo_url;
	
	private java.lang.Double total_amount;
	
	private java.lang.Double total_service_charge;
	
	private java.lang.Double total_service_tax;
	
	private java.lang.Double total_vat;
	
	private String delivery_time;
	
	/**
	 * Stays null until addCartItem or setCart_items runs, so getCart_items can return null on a
	 * fresh or JSON-built instance.
	 */
	private ArrayList<C4tCartItem> cart_items;
	
	private String size;
	
	private String pattern;
	
	/**
	 * Not part of the JSON mapping in either direction, so it is lost on a round trip through
	 * convert2JSONObject and convertJSONObject2Resource.
	 */
	private String company_name;
	
	private String table_no;
	
	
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
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getTable_no() {
		return table_no;
	}
	public void setTable_no(String table_no) {
		this.table_no = table_no;
	}

	/**
	 * Returns this class's own name field, the same one the JSON mapping reads and writes.
	 */
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	public Double getNo_of_items() {
		return no_of_items;
	}
	public String getDelivery_time() {
		return delivery_time;
	}
	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}
	/**
	 * Creates the list on first use. After setCart_items, items are appended to the list the
	 * caller passed in, because only the reference is stored.
	 */
	public void addCartItem(C4tCartItem item) {
		if (cart_items == null) {
			this.cart_items = new ArrayList<C4tCartItem>();
		}
		
		this.cart_items.add(item);
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address) {
		this.address1 = address;
	}
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address) {
		this.address2 = address;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZip_code() {
		return zip_code;
	}
	public void setZip_code(String zip_code) {
		this.zip_code = zip_code;
	}
	public String getPayment_mode() {
		return payment_mode;
	}
	public void setPayment_mode(String payment_mode) {
		this.payment_mode = payment_mode;
	}
	public void setNo_of_items(Double no_of_items) {
		this.no_of_items = no_of_items;
	}
	public ArrayList<C4tCartItem> getCart_items() {
		return cart_items;
	}
	/**
	 * Keeps the caller's list itself, so later changes through either reference are seen by both
	 * this object and the caller.
	 */
	public void setCart_items(ArrayList<C4tCartItem> cart_items) {
		this.cart_items = cart_items;
	}
	public Long getNo_of_products() {
		return no_of_products;
	}
	public void setNo_of_products(Long no_of_products) {
		this.no_of_products = no_of_products;
	}

	/**
	 * Returns this class's own id field, the same one the JSON mapping reads and writes.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public java.lang.Double getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(java.lang.Double total_amount) {
		this.total_amount = total_amount;
	}

	public java.lang.Double getTotal_vat() {
		return total_vat;
	}

	public void setTotal_vat(java.lang.Double total_vat) {
		this.total_vat = total_vat;
	}

	public java.lang.Double getTotal_service_tax() {
		return total_service_tax;
	}

	public void setTotal_service_tax(java.lang.Double total_service_tax) {
		this.total_service_tax = total_service_tax;
	}

	public java.lang.Double getTotal_service_charge() {
		return total_service_charge;
	}

	public void setTotal_service_charge(java.lang.Double total_service_charge) {
		this.total_service_charge = total_service_charge;
	}
	
	/**
	 * Copies the present keys into fields one by one. Absent keys leave the current values
	 * untouched, so calling this on an already filled object merges rather than resets.
	 */
	@Override
	public void convertJSONObject2Resource(JSONObject jsonObject) throws JSONException
	{
		// Keys are processed in this fixed order. If a value cannot be converted, JSONException is
		// thrown and fields handled before it stay updated while later ones do not.
		if (jsonObject.has("id"))
		{
			this.setId(jsonObject.getString("id"));
		}
		
		if (jsonObject.has("community_id"))
		{
			this.setCommunity_id(jsonObject.getString("community_id"));
		}
		
		if (jsonObject.has("company_id"))
		{
			this.setCompany_id(jsonObject.getString("company_id"));
		}
		
		// Monetary totals are read with getDouble, so each must be a number or a numeric string.
		if (jsonObject.has("total_amount"))
		{
			this.setTotal_amount(jsonObject.getDouble("total_amount"));
		}
		
		if (jsonObject.has("total_service_tax"))
		{
			this.setTotal_service_tax(jsonObject.getDouble("total_service_tax"));
		}
		
		if (jsonObject.has("total_vat"))
		{
			this.setTotal_vat(jsonObject.getDouble("total_vat"));
		}
		
		if (jsonObject.has("photo_url"))
		{
			this.setPhoto_url(jsonObject.getString("photo_url"));
		}
		
		if (jsonObject.has("total_service_charge"))
		{
			this.setTotal_service_charge(jsonObject.getDouble("total_service_charge"));
		}
		
		// Product count is read as a long, unlike item count below, which is read as a double.
		if (jsonObject.has("no_of_products"))
		{
			this.setNo_of_products(jsonObject.getLong("no_of_products"));
		}
		
		if (jsonObject.has("no_of_items"))
		{
			this.setNo_of_items(jsonObject.getDouble("no_of_items"));
		}
		
		if (jsonObject.has("order_type"))
		{
			this.setOrder_type(jsonObject.getString("order_type"));
		}
		
		if (jsonObject.has("name"))
		{
			this.setName(jsonObject.getString("name"));
		}
		
		if (jsonObject.has("address1"))
		{
			this.setAddress1(jsonObject.getString("address1"));
		}
		
		if (jsonObject.has("mobile_no"))
		{
			this.setMobile_no(jsonObject.getString("mobile_no"));
		}
		
		if (jsonObject.has("address2"))
		{
			this.setAddress2(jsonObject.getString("address2"));
		}
		
		if (jsonObject.has("area"))
		{
			this.setArea(jsonObject.getString("area"));
		}
		
		if (jsonObject.has("city"))
		{
			this.setCity(jsonObject.getString("city"));
		}
		
		if (jsonObject.has("remark"))
		{
			this.setRemark(jsonObject.getString("remark"));
		}
		
		if (jsonObject.has("zip_code"))
		{
			this.setZip_code(jsonObject.getString("zip_code"));
		}
		
		if (jsonObject.has("state"))
		{
			this.setState(jsonObject.getString("state"));
		}
		
		if (jsonObject.has("table_no"))
		{
			this.setTable_no(jsonObject.getString("table_no"));
		}
		
		if (jsonObject.has("payment_mode"))
		{
			this.setPayment_mode(jsonObject.getString("payment_mode"));
		}
		
		if (jsonObject.has("delivery_time"))
		{
			this.setDelivery_time(jsonObject.getString("delivery_time"));
		}
				
		if (jsonObject.has("size"))
		{
			this.setSize(jsonObject.getString("size"));
		}
		
		if (jsonObject.has("pattern"))
		{
			this.setPattern(jsonObject.getString("pattern"));
		}
	}
	
	/**
	 * Builds a new object on every call. Null fields are skipped entirely rather than written as
	 * JSON null, so readers see a missing key.
	 */
	@Override
	public JSONObject convert2JSONObject() throws JSONException
	{
		JSONObject object = new JSONObject();
		
		if (this.id != null)
		{
			object.put("id", this.id);
		}
		
		if (this.community_id != null)
		{
			object.put("community_id", this.community_id);
		}
		
		if (this.mobile_no != null)
		{
			object.put("mobile_no", this.mobile_no);
		}
		
		if (this.total_amount != null)
		{
			object.put("total_amount", this.total_amount);
		}
		
		if (this.total_service_tax != null)
		{
			object.put("total_service_tax", this.total_service_tax);
		}
		
		if (this.total_vat != null)
		{
			object.put("total_vat", this.total_vat);
		}
		
		if (this.total_service_charge != null)
		{
			object.put("total_service_charge", this.total_service_charge);
		}
		
		if (this.order_type != null)
		{
			object.put("order_type", this.order_type);
		}
		
		if (this.name != null)
		{
			object.put("name", this.name);
		}
		
		if (this.address1 != null)
		{
			object.put("address1", this.address1);
		}
		
		if (this.address2 != null)
		{
			object.put("address2", this.address2);
		}
		
		if (this.area != null)
		{
			object.put("area", this.area);
		}
		
		if (this.city != null)
		{
			object.put("city", this.city);
		}
		
		if (this.state != null)
		{
			object.put("state", this.state);
		}
		
		if (this.zip_code != null)
		{
			object.put("zip_code", this.zip_code);
		}
		
		if (this.payment_mode != null)
		{
			object.put("payment_mode", this.payment_mode);
		}
		
		if (this.no_of_products != null)
		{
			object.put("no_of_products", this.no_of_products);
		}
		
		if (this.no_of_items != null)
		{
			object.put("no_of_items", this.no_of_items);
		}
		
		if (this.table_no != null)
		{
			object.put("table_no", this.table_no);
		}
		
		if (this.delivery_time != null)
		{
			object.put("delivery_time", this.delivery_time);
		}
				
		if (this.remark != null)
		{
			object.put("remark", this.remark);
		}
		
		if (this.photo_url != null)
		{
			object.put("photo_url", this.photo_url);
		}
		
		if (this.company_id != null)
		{
			object.put("company_id", this.company_id);
		}
		
		if (this.size != null)
		{
			object.put("size", this.size);
		}
		
		if (this.pattern != null)
		{
			object.put("pattern", this.pattern);
		}
		
		// An empty list is treated like a null one and produces no cart_items key. For example,
		// two items give a two-element array in list order.
		if (this.cart_items != null && this.cart_items.size() > 0)
		{
			JSONArray items = new JSONArray();
			
			for (C4tCartItem c4tItem : this.cart_items) {
				
				// A JSONException from any item aborts the whole conversion, and no partial object
				// is returned.
				JSONObject itemObject = c4tItem.convert2JSONObject();
				
				items.put(itemObject);
				
				
			}
			object.put("cart_items", items);
		}
		
		return object;
		
	}

}
