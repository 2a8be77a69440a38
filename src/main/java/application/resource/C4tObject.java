/*
 * Carries any record the server sends as one flat type: ids and bookkeeping, feature switches,
 * delivery charges, seat layout, prices, cart quantities and passenger details.
 * convertJSONObject2Resource sets a field only when its key is present, and convert2JSONObject
 * writes only non-null fields, including the inherited name. A fresh instance filled from JSON and
 * written back therefore gives the same keys, apart from the quantities, which start at 0 and are
 * sent even when the source lacked them. DatabaseHandler takes its community_id, object_type and
 * last_update_time columns from the JSON written here.
 */
package application.resource;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * Generic server object: a community, a city, a bus seat, a cart item or a passenger, told apart by
 * object_type and by which fields are set. Quantities start at 0 and are never null.
 */
@Getter
@Setter
public class C4tObject extends BaseResource {

    /**
     * Lombok's getter and setter for this field satisfy BaseResource's getId and setId;
     * DatabaseHandler stores it as the row id and matches on it when replacing or looking up a
     * row.
     */
    String id;
    /**
     * DatabaseHandler copies this into its community_id column, which getByCommunityId compares
     * with GlobalData's current community.
     */
    String community_id;
    /**
     * DatabaseHandler copies this into its object_type column, so stored rows can be selected by
     * it in an expression.
     */
    String object_type;
    /**
     * Kept as a Long so that a missing time stays null and is left out of the JSON;
     * DatabaseHandler then leaves its integer column empty.
     */
    Long last_update_time;
    String url;
    String state;
    String type;
    String sub_type;
    String community_type;
    String parent_id;
    String server_url;
    String chemist_community_id;
    String reference_id;
    String user_id;
    /**
     * The feature fields are kept as text exactly as the server sends them; no value is
     * interpreted in this class.
     */
    String feature_active;
    String feature_article;
    String feature_askdoubt;
    String feature_business;
    String feature_communication;
    String feature_discussion;
    String feature_event;
    String feature_helprequest;
    String feature_home_delivery;
    String feature_meeting;
    String feature_news;
    String feature_non_veg;
    String feature_ontable;
    String feature_opinion;
    String feature_poll;
    String feature_product_available;
    String feature_project_task;
    String feature_takeaway;
    String feature_video;
    /**
     * The delivery amounts and charges stay null when absent, unlike the quantities, and are then
     * left out of the JSON.
     */
    Double home_delivery_min_value;
    Double home_delivery_free_threshold;
    Double service_charges_home_delivery;
    Double service_charges_takeaway;
    Double service_charges_on_table;
    String seat_no;
    String seat_type;
    /**
     * row and col are read with getLong, which truncates a fractional number, so 2.7 becomes 2.
     */
    Long row;
    Long col;
    String status;
    String lady_seat;
    Double actual_fare;
    Double discount;
    Double final_price;
    /**
     * final_price and customer_price may stay null; the Ex getters below turn that into 0.
     */
    Double customer_price;
    /**
     * Starting at 0 lets increaseQuantity and decreaseQuantity work on a fresh object, and makes
     * such an object send quantity 0.
     */
    Double quantity = 0d;
    Double free_quantity = 0d;
    String unit;
    Double service_tax;
    Double vat;
    String remark;
    String from_date;
    String to_date;
    String size;
    String pattern;
    String gender;
    /**
     * Read with getInt, so 42.9 from the server becomes 42.
     */
    Integer age;
    String address;
    String proof_id;
    String proof_type;

    /**
     * The price as a plain number: an unset price counts as 0, so sums over seats and items never
     * meet a null.
     */
    public Double getFinal_priceEx() {
        // The result type is a primitive double, boxed again: null gives 0.0 and 120.5 is returned
        // as 120.5, so a sum over several objects never unboxes a null.
        return final_price == null ? 0 : final_price;
    }

    public Double getCustomer_priceEx() {
        // Same rule as getFinal_priceEx, for the price the customer pays.
        return customer_price == null ? 0 : customer_price;
    }

    public void increaseQuantity() {
        // Counts are doubles, so 2.0 becomes 3.0 and fractional amounts can be held.
        quantity = quantity + 1;
    }

    public void decreaseQuantity() {
        // There is no lower bound here: 0.0 decreases to -1.0.
        quantity = quantity - 1;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject paramObject) throws JSONException {
        // A missing key leaves its field as it was, so reading into an object that already holds
        // data merges into it; the handlers always read into a fresh instance.
        if (paramObject.has("id")) {
            this.setId(paramObject.getString("id"));
        }
        // name lives in BaseResource and is set through its setter, as convert2JSONObject reads it
        // back through getName.
        if (paramObject.has("name")) {
            this.setName(paramObject.getString("name"));
        }
        if (paramObject.has("community_id")) {
            this.setCommunity_id(paramObject.getString("community_id"));
        }
        if (paramObject.has("object_type")) {
            this.setObject_type(paramObject.getString("object_type"));
        }
        if (paramObject.has("last_update_time")) {
            // getLong takes a number or numeric text; anything else throws JSONException, and the
            // fields set before it stay set.
            this.setLast_update_time(paramObject.getLong("last_update_time"));
        }
        if (paramObject.has("url")) {
            this.setUrl(paramObject.getString("url"));
        }
        if (paramObject.has("state")) {
            this.setState(paramObject.getString("state"));
        }
        if (paramObject.has("type")) {
            this.setType(paramObject.getString("type"));
        }
        if (paramObject.has("sub_type")) {
            this.setSub_type(paramObject.getString("sub_type"));
        }
        if (paramObject.has("community_type")) {
            this.setCommunity_type(paramObject.getString("community_type"));
        }
        if (paramObject.has("parent_id")) {
            this.setParent_id(paramObject.getString("parent_id"));
        }
        if (paramObject.has("server_url")) {
            this.setServer_url(paramObject.getString("server_url"));
        }
        if (paramObject.has("chemist_community_id")) {
            this.setChemist_community_id(paramObject.getString("chemist_community_id"));
        }
        if (paramObject.has("reference_id")) {
            this.setReference_id(paramObject.getString("reference_id"));
        }
        if (paramObject.has("user_id")) {
            this.setUser_id(paramObject.getString("user_id"));
        }
        if (paramObject.has("feature_active")) {
            this.setFeature_active(paramObject.getString("feature_active"));
        }
        if (paramObject.has("feature_article")) {
            this.setFeature_article(paramObject.getString("feature_article"));
        }
        if (paramObject.has("feature_askdoubt")) {
            this.setFeature_askdoubt(paramObject.getString("feature_askdoubt"));
        }
        if (paramObject.has("feature_business")) {
            this.setFeature_business(paramObject.getString("feature_business"));
        }
        if (paramObject.has("feature_communication")) {
            this.setFeature_communication(paramObject.getString("feature_communication"));
        }
        if (paramObject.has("feature_discussion")) {
            this.setFeature_discussion(paramObject.getString("feature_discussion"));
        }
        if (paramObject.has("feature_event")) {
            this.setFeature_event(paramObject.getString("feature_event"));
        }
        if (paramObject.has("feature_helprequest")) {
            this.setFeature_helprequest(paramObject.getString("feature_helprequest"));
        }
        if (paramObject.has("feature_home_delivery")) {
            this.setFeature_home_delivery(paramObject.getString("feature_home_delivery"));
        }
        if (paramObject.has("feature_meeting")) {
            this.setFeature_meeting(paramObject.getString("feature_meeting"));
        }
        if (paramObject.has("feature_news")) {
            this.setFeature_news(paramObject.getString("feature_news"));
        }
        if (paramObject.has("feature_non_veg")) {
            this.setFeature_non_veg(paramObject.getString("feature_non_veg"));
        }
        if (paramObject.has("feature_ontable")) {
            this.setFeature_ontable(paramObject.getString("feature_ontable"));
        }
        if (paramObject.has("feature_opinion")) {
            this.setFeature_opinion(paramObject.getString("feature_opinion"));
        }
        if (paramObject.has("feature_poll")) {
            this.setFeature_poll(paramObject.getString("feature_poll"));
        }
        if (paramObject.has("feature_product_available")) {
            this.setFeature_product_available(paramObject.getString("feature_product_available"));
        }
        if (paramObject.has("feature_project_task")) {
            this.setFeature_project_task(paramObject.getString("feature_project_task"));
        }
        if (paramObject.has("feature_takeaway")) {
            this.setFeature_takeaway(paramObject.getString("feature_takeaway"));
        }
        if (paramObject.has("feature_video")) {
            this.setFeature_video(paramObject.getString("feature_video"));
        }
        // getDouble accepts numbers and numeric text; a key holding JSON null makes it throw, so a
        // nulled amount from the server aborts the rest of the copy.
        if (paramObject.has("home_delivery_min_value")) {
            this.setHome_delivery_min_value(paramObject.getDouble("home_delivery_min_value"));
        }
        if (paramObject.has("home_delivery_free_threshold")) {
            this.setHome_delivery_free_threshold(paramObject.getDouble("home_delivery_free_threshold"));
        }
        if (paramObject.has("service_charges_home_delivery")) {
            this.setService_charges_home_delivery(paramObject.getDouble("service_charges_home_delivery"));
        }
        if (paramObject.has("service_charges_takeaway")) {
            this.setService_charges_takeaway(paramObject.getDouble("service_charges_takeaway"));
        }
        if (paramObject.has("service_charges_on_table")) {
            this.setService_charges_on_table(paramObject.getDouble("service_charges_on_table"));
        }
        // Seat fields are filled only for seat records; other records leave them null, so they
        // vanish from the written JSON.
        if (paramObject.has("seat_no")) {
            this.setSeat_no(paramObject.getString("seat_no"));
        }
        if (paramObject.has("seat_type")) {
            this.setSeat_type(paramObject.getString("seat_type"));
        }
        if (paramObject.has("row")) {
            this.setRow(paramObject.getLong("row"));
        }
        if (paramObject.has("col")) {
            this.setCol(paramObject.getLong("col"));
        }
        if (paramObject.has("status")) {
            this.setStatus(paramObject.getString("status"));
        }
        if (paramObject.has("lady_seat")) {
            this.setLady_seat(paramObject.getString("lady_seat"));
        }
        // The fare, discount and price fields are read as they come; no price is computed from the
        // others here.
        if (paramObject.has("actual_fare")) {
            this.setActual_fare(paramObject.getDouble("actual_fare"));
        }
        if (paramObject.has("discount")) {
            this.setDiscount(paramObject.getDouble("discount"));
        }
        if (paramObject.has("final_price")) {
            this.setFinal_price(paramObject.getDouble("final_price"));
        }
        if (paramObject.has("customer_price")) {
            this.setCustomer_price(paramObject.getDouble("customer_price"));
        }
        // A reply without quantity keeps the 0 default rather than setting null.
        if (paramObject.has("quantity")) {
            this.setQuantity(paramObject.getDouble("quantity"));
        }
        if (paramObject.has("free_quantity")) {
            this.setFree_quantity(paramObject.getDouble("free_quantity"));
        }
        // unit, service_tax and vat sit with the quantities and are read independently of them; a
        // missing tax stays null.
        if (paramObject.has("unit")) {
            this.setUnit(paramObject.getString("unit"));
        }
        if (paramObject.has("service_tax")) {
            this.setService_tax(paramObject.getDouble("service_tax"));
        }
        if (paramObject.has("vat")) {
            this.setVat(paramObject.getDouble("vat"));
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
        if (paramObject.has("size")) {
            this.setSize(paramObject.getString("size"));
        }
        if (paramObject.has("pattern")) {
            this.setPattern(paramObject.getString("pattern"));
        }
        // The passenger fields stay null on records of other kinds and are then left out of the
        // JSON.
        if (paramObject.has("gender")) {
            this.setGender(paramObject.getString("gender"));
        }
        if (paramObject.has("age")) {
            this.setAge(paramObject.getInt("age"));
        }
        if (paramObject.has("address")) {
            this.setAddress(paramObject.getString("address"));
        }
        if (paramObject.has("proof_id")) {
            this.setProof_id(paramObject.getString("proof_id"));
        }
        if (paramObject.has("proof_type")) {
            this.setProof_type(paramObject.getString("proof_type"));
        }
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Each field is written only when set, so an unset price is absent from a request rather
        // than sent as 0.
        if (this.id != null) {
            jsonObject.put("id", this.id);
        }
        // name is read through BaseResource's getter, and CustomAdapter filters on the same value.
        if (getName() != null) {
            jsonObject.put("name", getName());
        }
        if (this.community_id != null) {
            jsonObject.put("community_id", this.community_id);
        }
        if (this.object_type != null) {
            jsonObject.put("object_type", this.object_type);
        }
        if (this.last_update_time != null) {
            // Written as a number, which DatabaseHandler reads back with getLong for its column.
            jsonObject.put("last_update_time", this.last_update_time);
        }
        if (this.url != null) {
            jsonObject.put("url", this.url);
        }
        if (this.state != null) {
            jsonObject.put("state", this.state);
        }
        if (this.type != null) {
            jsonObject.put("type", this.type);
        }
        if (this.sub_type != null) {
            jsonObject.put("sub_type", this.sub_type);
        }
        if (this.community_type != null) {
            jsonObject.put("community_type", this.community_type);
        }
        if (this.parent_id != null) {
            jsonObject.put("parent_id", this.parent_id);
        }
        if (this.server_url != null) {
            jsonObject.put("server_url", this.server_url);
        }
        if (this.chemist_community_id != null) {
            jsonObject.put("chemist_community_id", this.chemist_community_id);
        }
        if (this.reference_id != null) {
            jsonObject.put("reference_id", this.reference_id);
        }
        if (this.user_id != null) {
            jsonObject.put("user_id", this.user_id);
        }
        // The feature switches go out as the same text they came in as.
        if (this.feature_active != null) {
            jsonObject.put("feature_active", this.feature_active);
        }
        if (this.feature_article != null) {
            jsonObject.put("feature_article", this.feature_article);
        }
        if (this.feature_askdoubt != null) {
            jsonObject.put("feature_askdoubt", this.feature_askdoubt);
        }
        if (this.feature_business != null) {
            jsonObject.put("feature_business", this.feature_business);
        }
        if (this.feature_communication != null) {
            jsonObject.put("feature_communication", this.feature_communication);
        }
        if (this.feature_discussion != null) {
            jsonObject.put("feature_discussion", this.feature_discussion);
        }
        if (this.feature_event != null) {
            jsonObject.put("feature_event", this.feature_event);
        }
        if (this.feature_helprequest != null) {
            jsonObject.put("feature_helprequest", this.feature_helprequest);
        }
        if (this.feature_home_delivery != null) {
            jsonObject.put("feature_home_delivery", this.feature_home_delivery);
        }
        if (this.feature_meeting != null) {
            jsonObject.put("feature_meeting", this.feature_meeting);
        }
        if (this.feature_news != null) {
            jsonObject.put("feature_news", this.feature_news);
        }
        if (this.feature_non_veg != null) {
            jsonObject.put("feature_non_veg", this.feature_non_veg);
        }
        if (this.feature_ontable != null) {
            jsonObject.put("feature_ontable", this.feature_ontable);
        }
        if (this.feature_opinion != null) {
            jsonObject.put("feature_opinion", this.feature_opinion);
        }
        if (this.feature_poll != null) {
            jsonObject.put("feature_poll", this.feature_poll);
        }
        if (this.feature_product_available != null) {
            jsonObject.put("feature_product_available", this.feature_product_available);
        }
        if (this.feature_project_task != null) {
            jsonObject.put("feature_project_task", this.feature_project_task);
        }
        if (this.feature_takeaway != null) {
            jsonObject.put("feature_takeaway", this.feature_takeaway);
        }
        if (this.feature_video != null) {
            jsonObject.put("feature_video", this.feature_video);
        }
        if (this.home_delivery_min_value != null) {
            jsonObject.put("home_delivery_min_value", this.home_delivery_min_value);
        }
        if (this.home_delivery_free_threshold != null) {
            jsonObject.put("home_delivery_free_threshold", this.home_delivery_free_threshold);
        }
        if (this.service_charges_home_delivery != null) {
            jsonObject.put("service_charges_home_delivery", this.service_charges_home_delivery);
        }
        if (this.service_charges_takeaway != null) {
            jsonObject.put("service_charges_takeaway", this.service_charges_takeaway);
        }
        if (this.service_charges_on_table != null) {
            jsonObject.put("service_charges_on_table", this.service_charges_on_table);
        }
        // Seat fields are written only for records that carry them, so a community record sends no
        // seat keys.
        if (this.seat_no != null) {
            jsonObject.put("seat_no", this.seat_no);
        }
        if (this.seat_type != null) {
            jsonObject.put("seat_type", this.seat_type);
        }
        if (this.row != null) {
            // row and col go out as whole numbers, after any truncation that happened on reading.
            jsonObject.put("row", this.row);
        }
        if (this.col != null) {
            jsonObject.put("col", this.col);
        }
        if (this.status != null) {
            jsonObject.put("status", this.status);
        }
        if (this.lady_seat != null) {
            jsonObject.put("lady_seat", this.lady_seat);
        }
        // Prices are sent as stored, including null-free zeros only when they were set to 0; the
        // Ex getters do not affect the output.
        if (this.actual_fare != null) {
            jsonObject.put("actual_fare", this.actual_fare);
        }
        if (this.discount != null) {
            jsonObject.put("discount", this.discount);
        }
        if (this.final_price != null) {
            jsonObject.put("final_price", this.final_price);
        }
        if (this.customer_price != null) {
            jsonObject.put("customer_price", this.customer_price);
        }
        // Sent whenever not null, so an untouched object still sends quantity 0 and free_quantity
        // 0.
        if (this.quantity != null) {
            jsonObject.put("quantity", this.quantity);
        }
        if (this.free_quantity != null) {
            jsonObject.put("free_quantity", this.free_quantity);
        }
        if (this.unit != null) {
            jsonObject.put("unit", this.unit);
        }
        if (this.service_tax != null) {
            jsonObject.put("service_tax", this.service_tax);
        }
        if (this.vat != null) {
            jsonObject.put("vat", this.vat);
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
        if (this.size != null) {
            jsonObject.put("size", this.size);
        }
        if (this.pattern != null) {
            jsonObject.put("pattern", this.pattern);
        }
        // The passenger details go out only when set.
        if (this.gender != null) {
            jsonObject.put("gender", this.gender);
        }
        if (this.age != null) {
            // age goes out as an integer, as read with getInt.
            jsonObject.put("age", this.age);
        }
        if (this.address != null) {
            jsonObject.put("address", this.address);
        }
        if (this.proof_id != null) {
            jsonObject.put("proof_id", this.proof_id);
        }
        if (this.proof_type != null) {
            jsonObject.put("proof_type", this.proof_type);
        }
        // Keys match the field names, so reading this object into a fresh instance sets the same
        // fields again.
        return jsonObject;
    }
}
