/*
 * Holds one record sent by the server in a single flat set of optional fields, with one JSON key
 * per field under the same snake_case name. convertJSONObject2Resource copies in only the keys
 * that the object carries, so calling it on a filled record merges the new values and keeps the
 * rest. convert2JSONObject writes back only the non-null fields, plus bus_type_order. A record
 * read from JSON and written again therefore gives the same keys, except that bus_type_order
 * always appears. The name value goes through BaseResource's setName and getName, not through a
 * field declared here.
 */
package application.resource;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * Generic server record: a bus schedule, a departure slot, a bus type, a pickup stage or an FAQ and
 * terms text. It keeps Object's equals and hashCode, so a record stays one map key while its
 * fields change.
 */
@Getter
@Setter
public class C4tRecord extends BaseResource {

    /**
     * Fields are package-private and are reached through the getters and setters that Lombok
     * generates, named after each field as it stands, such as getMobile_no and setOrigin_id; null
     * means the key was never received.
     */
    String id;
    String address;
    String mobile_no;
    String stage_time;
    String description;
    String title;
    String bus_type;
    String bus_description;
    /**
     * The one primitive field: it cannot be null, starts at 0 and is always serialized, so a
     * record that never got bus_type_order writes it as 0.
     */
    int bus_type_order;
    String bus_date_str;
    String bus_time;
    /**
     * Amounts and counts are boxed so that null can mark an absent key; unboxing one of these
     * getters while its field is null throws NullPointerException.
     */
    Double fare;
    String origin_name;
    String destination_name;
    String origin_id;
    String destination_id;
    String schedule_date_str;
    /**
     * Held as a Long, while schedule_date_str carries a separate text form; the two are read from
     * their own keys, and nothing here keeps them in step.
     */
    Long schedule_date;
    String time_slot;
    String lower_upper;
    String arr_time;
    Long arr_date;
    String dep_time;
    String operator_name;
    String operator_mobile_no;
    String reference_bus_type_str;
    Double mrp;
    Double discount;
    Double discount_percentage;
    Long available_seats;
    Double customer_price;
    Long num_of_buses;

    /**
     * Fills the record from a server object key by key; a missing key leaves its field as it was,
     * so a fresh record keeps null there, or 0 for bus_type_order. Reads are typed per field with
     * getString, getInt, getDouble or getLong, and when one of them throws JSONException, the
     * fields set before it keep their new values.
     */
    @Override
    public void convertJSONObject2Resource(JSONObject paramObject) throws JSONException {
        if (paramObject.has("id")) {
            this.setId(paramObject.getString("id"));
        }
        // Handed to the inherited setName; convert2JSONObject reads it back with getName.
        if (paramObject.has("name")) {
            this.setName(paramObject.getString("name"));
        }
        if (paramObject.has("address")) {
            this.setAddress(paramObject.getString("address"));
        }
        if (paramObject.has("mobile_no")) {
            this.setMobile_no(paramObject.getString("mobile_no"));
        }
        if (paramObject.has("stage_time")) {
            this.setStage_time(paramObject.getString("stage_time"));
        }
        if (paramObject.has("description")) {
            this.setDescription(paramObject.getString("description"));
        }
        if (paramObject.has("title")) {
            this.setTitle(paramObject.getString("title"));
        }
        if (paramObject.has("bus_type")) {
            this.setBus_type(paramObject.getString("bus_type"));
        }
        if (paramObject.has("bus_description")) {
            this.setBus_description(paramObject.getString("bus_description"));
        }
        // getInt here, and getLong for the seat and bus counts, follow the field types; a
        // fractional number read by getInt or getLong loses its fraction.
        if (paramObject.has("bus_type_order")) {
            this.setBus_type_order(paramObject.getInt("bus_type_order"));
        }
        if (paramObject.has("bus_date_str")) {
            this.setBus_date_str(paramObject.getString("bus_date_str"));
        }
        if (paramObject.has("bus_time")) {
            this.setBus_time(paramObject.getString("bus_time"));
        }
        if (paramObject.has("fare")) {
            this.setFare(paramObject.getDouble("fare"));
        }
        if (paramObject.has("origin_name")) {
            this.setOrigin_name(paramObject.getString("origin_name"));
        }
        if (paramObject.has("destination_name")) {
            this.setDestination_name(paramObject.getString("destination_name"));
        }
        if (paramObject.has("origin_id")) {
            this.setOrigin_id(paramObject.getString("origin_id"));
        }
        if (paramObject.has("destination_id")) {
            this.setDestination_id(paramObject.getString("destination_id"));
        }
        if (paramObject.has("schedule_date_str")) {
            this.setSchedule_date_str(paramObject.getString("schedule_date_str"));
        }
        if (paramObject.has("schedule_date")) {
            this.setSchedule_date(paramObject.getLong("schedule_date"));
        }
        if (paramObject.has("time_slot")) {
            this.setTime_slot(paramObject.getString("time_slot"));
        }
        if (paramObject.has("lower_upper")) {
            this.setLower_upper(paramObject.getString("lower_upper"));
        }
        if (paramObject.has("arr_time")) {
            this.setArr_time(paramObject.getString("arr_time"));
        }
        if (paramObject.has("arr_date")) {
            this.setArr_date(paramObject.getLong("arr_date"));
        }
        if (paramObject.has("dep_time")) {
            this.setDep_time(paramObject.getString("dep_time"));
        }
        if (paramObject.has("operator_name")) {
            this.setOperator_name(paramObject.getString("operator_name"));
        }
        if (paramObject.has("operator_mobile_no")) {
            this.setOperator_mobile_no(paramObject.getString("operator_mobile_no"));
        }
        if (paramObject.has("reference_bus_type_str")) {
            this.setReference_bus_type_str(paramObject.getString("reference_bus_type_str"));
        }
        if (paramObject.has("mrp")) {
            this.setMrp(paramObject.getDouble("mrp"));
        }
        if (paramObject.has("discount")) {
            this.setDiscount(paramObject.getDouble("discount"));
        }
        if (paramObject.has("discount_percentage")) {
            this.setDiscount_percentage(paramObject.getDouble("discount_percentage"));
        }
        if (paramObject.has("available_seats")) {
            this.setAvailable_seats(paramObject.getLong("available_seats"));
        }
        if (paramObject.has("customer_price")) {
            this.setCustomer_price(paramObject.getDouble("customer_price"));
        }
        if (paramObject.has("num_of_buses")) {
            this.setNum_of_buses(paramObject.getLong("num_of_buses"));
        }
    }

    /**
     * Builds a new JSONObject on each call, adding a key only when its field is non-null, so the
     * object sent carries just what the record knows. The boxed amounts go in as Double, and put
     * rejects a NaN or infinite Double by throwing JSONException.
     */
    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (this.id != null) {
            jsonObject.put("id", this.id);
        }
        // name is read through the inherited getter, since no name field is declared in this
        // class.
        if (getName() != null) {
            jsonObject.put("name", getName());
        }
        if (this.address != null) {
            jsonObject.put("address", this.address);
        }
        if (this.mobile_no != null) {
            jsonObject.put("mobile_no", this.mobile_no);
        }
        if (this.stage_time != null) {
            jsonObject.put("stage_time", this.stage_time);
        }
        if (this.description != null) {
            jsonObject.put("description", this.description);
        }
        if (this.title != null) {
            jsonObject.put("title", this.title);
        }
        if (this.bus_type != null) {
            jsonObject.put("bus_type", this.bus_type);
        }
        if (this.bus_description != null) {
            jsonObject.put("bus_description", this.bus_description);
        }
        // Written without a null check because the field is an int; a record parsed from JSON that
        // lacked bus_type_order still comes out with bus_type_order 0.
        jsonObject.put("bus_type_order", this.bus_type_order);
        if (this.bus_date_str != null) {
            jsonObject.put("bus_date_str", this.bus_date_str);
        }
        if (this.bus_time != null) {
            jsonObject.put("bus_time", this.bus_time);
        }
        if (this.fare != null) {
            jsonObject.put("fare", this.fare);
        }
        if (this.origin_name != null) {
            jsonObject.put("origin_name", this.origin_name);
        }
        if (this.destination_name != null) {
            jsonObject.put("destination_name", this.destination_name);
        }
        if (this.origin_id != null) {
            jsonObject.put("origin_id", this.origin_id);
        }
        if (this.destination_id != null) {
            jsonObject.put("destination_id", this.destination_id);
        }
        if (this.schedule_date_str != null) {
            jsonObject.put("schedule_date_str", this.schedule_date_str);
        }
        if (this.schedule_date != null) {
            jsonObject.put("schedule_date", this.schedule_date);
        }
        if (this.time_slot != null) {
            jsonObject.put("time_slot", this.time_slot);
        }
        if (this.lower_upper != null) {
            jsonObject.put("lower_upper", this.lower_upper);
        }
        if (this.arr_time != null) {
            jsonObject.put("arr_time", this.arr_time);
        }
        if (this.arr_date != null) {
            jsonObject.put("arr_date", this.arr_date);
        }
        if (this.dep_time != null) {
            jsonObject.put("dep_time", this.dep_time);
        }
        if (this.operator_name != null) {
            jsonObject.put("operator_name", this.operator_name);
        }
        if (this.operator_mobile_no != null) {
            jsonObject.put("operator_mobile_no", this.operator_mobile_no);
        }
        if (this.reference_bus_type_str != null) {
            jsonObject.put("reference_bus_type_str", this.reference_bus_type_str);
        }
        if (this.mrp != null) {
            jsonObject.put("mrp", this.mrp);
        }
        if (this.discount != null) {
            jsonObject.put("discount", this.discount);
        }
        if (this.discount_percentage != null) {
            jsonObject.put("discount_percentage", this.discount_percentage);
        }
        if (this.available_seats != null) {
            jsonObject.put("available_seats", this.available_seats);
        }
        if (this.customer_price != null) {
            jsonObject.put("customer_price", this.customer_price);
        }
        if (this.num_of_buses != null) {
            jsonObject.put("num_of_buses", this.num_of_buses);
        }
        // The result shares no state with the record, so changing it afterwards does not alter the
        // fields.
        return jsonObject;
    }
}
