/*
 * Carries one order line between the app and the server as flat JSON. convertJSONObject2Resource
 * copies only the keys present, so fields missing from the JSON keep their earlier values.
 * convert2JSONObject writes only non-null fields, so an unset field is left out of a request
 * rather than sent as null. The inherited name is neither read nor written here.
 */
package application.resource;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * One line of an order sent to the server.
 */
@Getter
@Setter
public class C4tCartItem extends BaseResource {

    /**
     * Lombok's getter and setter for this field satisfy the abstract getId and setId of
     * BaseResource.
     */
    String id;
    String product_id;
    String product_unit;
    Double quantity;
    Double amount;
    Double free_quantity;
    String size;
    String pattern;
    String remark;
    String from_date;
    String to_date;

    @Override
    public void convertJSONObject2Resource(JSONObject paramObject) throws JSONException {
        if (paramObject.has("id")) {
            this.setId(paramObject.getString("id"));
        }
        if (paramObject.has("product_id")) {
            this.setProduct_id(paramObject.getString("product_id"));
        }
        if (paramObject.has("product_unit")) {
            this.setProduct_unit(paramObject.getString("product_unit"));
        }
        // getDouble also takes numeric text, so "2" becomes 2.0; any other value throws
        // JSONException and ends the copy, with the fields before it already set.
        if (paramObject.has("quantity")) {
            this.setQuantity(paramObject.getDouble("quantity"));
        }
        if (paramObject.has("amount")) {
            this.setAmount(paramObject.getDouble("amount"));
        }
        if (paramObject.has("free_quantity")) {
            this.setFree_quantity(paramObject.getDouble("free_quantity"));
        }
        if (paramObject.has("size")) {
            this.setSize(paramObject.getString("size"));
        }
        if (paramObject.has("pattern")) {
            this.setPattern(paramObject.getString("pattern"));
        }
        if (paramObject.has("remark")) {
            this.setRemark(paramObject.getString("remark"));
        }
        if (paramObject.has("from_date")) {
            this.setFrom_date(paramObject.getString("from_date"));
        }
        if (paramObject.has("to_date")) {
            this.setTo_date(paramObject.getString("to_date"));
        }
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (this.id != null) {
            jsonObject.put("id", this.id);
        }
        if (this.product_id != null) {
            jsonObject.put("product_id", this.product_id);
        }
        if (this.product_unit != null) {
            jsonObject.put("product_unit", this.product_unit);
        }
        // The quantities have no default here, so a fresh item sends no quantity at all until one
        // is set.
        if (this.quantity != null) {
            jsonObject.put("quantity", this.quantity);
        }
        if (this.amount != null) {
            jsonObject.put("amount", this.amount);
        }
        if (this.free_quantity != null) {
            jsonObject.put("free_quantity", this.free_quantity);
        }
        if (this.size != null) {
            jsonObject.put("size", this.size);
        }
        if (this.pattern != null) {
            jsonObject.put("pattern", this.pattern);
        }
        if (this.remark != null) {
            jsonObject.put("remark", this.remark);
        }
        if (this.from_date != null) {
            jsonObject.put("from_date", this.from_date);
        }
        if (this.to_date != null) {
            jsonObject.put("to_date", this.to_date);
        }
        // An item with every field null gives an empty object, {}.
        return jsonObject;
    }
}
