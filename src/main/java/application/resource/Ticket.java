/*
 * Holds one bus ticket booking as a mutable bean, with Lombok generating accessors for each field
 * except those written out below. Seats live in a list where addSeat refuses an id already
 * present. Each successful add, and each clearSeat call, reruns calculate, which resets both total
 * and net amount to the sum of the seat prices. The two date-string setters also parse their text
 * into epoch milliseconds, so the numeric and text dates stay paired when set through them.
 * convertJSONObject2Resource and convert2JSONObject map fields from and to org.json objects under
 * keys spelled like the fields, skipping absent keys and null values.
 */
package application.resource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok makes a public getter and setter for every non-static field, but skips any method already
 * written here, so getNet_amount, setSchedule_date_str and setArr_date_str are the versions
 * callers and convertJSONObject2Resource actually run; fields without a modifier are also
 * reachable directly from the same package, which bypasses those setters.
 */
@Getter
@Setter
public class Ticket extends BaseResource {

    /**
     * actual_price and discount only pass through the JSON methods; calculate neither reads nor
     * changes them.
     */
    private Double      actual_price;

    private Double      discount;

    String              bus_description,     bus_make;

    String              bus_type;

    String              time_slot;

    /**
     * The operator fields start as empty strings rather than null, so convert2JSONObject writes
     * them even when never set, while other unset strings are left out.
     */
    String              operator_bus_type  = "";

    String              operator_name      = "";

    String              operator_mobile_no = "";

    String              pickup_id;

    String              id;

    String              pickup_time;

    String              pickup_areaname;

    String              pickup_mobile_no;

    String              pickup_address;

    /**
     * total_amount and net_amount are overwritten by calculate, so values loaded from JSON last
     * only until the next addSeat, clearSeat or calculate call.
     */
    private Double      total_amount;

    private Double      net_amount;

    String              email_id;

    String              mobile_no;

    String              ticket_no;

    String              payment_reference_no;

    /**
     * Starts as an empty list so the seat methods and calculate can loop without a null check;
     * seats are matched by getId equality, not by object identity.
     */
    ArrayList<C4tObject> seats              = new ArrayList<C4tObject>();

    String              operator_ticket_no;

    String              schedule_id;

    /**
     * Epoch milliseconds, either set directly or derived by setSchedule_date_str from the text
     * form.
     */
    Long                schedule_date;

    String              schedule_date_str;

    /**
     * Epoch milliseconds, either set directly or derived by setArr_date_str from the text form.
     */
    Long                arr_date;

    String              arr_date_str;

    String              origin_name, destination_name;

    String              origin_id,   destination_id;

    String              type;

    String              reference_bus_type,  reference_bus_type_str;

    String              arr_time,    dep_time;

    /**
     * A separate count taken as given; it is never derived from the size of the seats list.
     */
    Long                total_seats;

    String              primary_passenger_name;

    Long                primary_passenger_age;

    String              primary_passenger_gender;

    String              primary_passenger_id_proof_type;

    String              primary_passenger_id_proof_id;

    String              primary_passenger_address;

    Long                creatoin_time;

    /**
     * Returns 0.0 instead of null so arithmetic callers need no null check; convert2JSONObject
     * reads the field itself, so a null net amount is left out of the JSON rather than sent as 0.
     */
    public Double getNet_amount() {
        return net_amount == null ? 0 : net_amount;
    }

    public void setSchedule_date_str(String schedule_date_str) {
        // The raw string is stored first, so it is kept even when parsing fails below.
        this.schedule_date_str = schedule_date_str;
        // The pattern expects day, two-digit month and four-digit year joined by hyphens, read as
        // midnight in the JVM default time zone; a new formatter per call avoids sharing
        // SimpleDateFormat, whose instances hold mutable parse state and are not thread-safe.
        DateFormat formatter = new SimpleDateFormat("d-MM-yyyy", Locale.ENGLISH);
        try {
            Date d = formatter.parse(schedule_date_str);
            this.schedule_date = d.getTime();
        }
        catch (Exception e) {
            // On any parse failure, including a null string, only a stack trace is printed and
            // schedule_date keeps its previous value, so the text and numeric dates can then
            // differ.
            e.printStackTrace();
        }
    }

    public void setArr_date_str(String arr_date_str) {
        // Same steps as setSchedule_date_str, pairing arr_date_str with arr_date.
        this.arr_date_str = arr_date_str;
        DateFormat formatter = new SimpleDateFormat("d-MM-yyyy", Locale.ENGLISH);
        try {
            Date d = formatter.parse(arr_date_str);
            this.arr_date = d.getTime();
        }
        catch (Exception e) {
            // On failure arr_date keeps its previous value while arr_date_str already holds the
            // new text.
            e.printStackTrace();
        }
    }

    /**
     * Sums each seat's customer price into a local and writes it to both total and net amount; an
     * empty list gives 0.0. For example, seats priced 300.0 and 450.5 give 750.5 for both,
     * replacing any discounted net amount loaded earlier.
     */
    public void calculate() {
        Double total_amount = 0d;
        for (C4tObject c : this.seats) {
            total_amount += c.getCustomer_priceEx();
        }
        this.setTotal_amount(total_amount);
        this.setNet_amount(total_amount);
    }

    /**
     * Scans the whole list for an equal id; on a match nothing is added and totals are not
     * recomputed, otherwise the seat is appended at the end and calculate runs.
     */
    public void addSeat(C4tObject c4tObject) {
        boolean seatAlreadyBooked = false;
        for (C4tObject c : seats) {
            if (c.getId().equals(c4tObject.getId())) seatAlreadyBooked = true;
        }
        if (!seatAlreadyBooked) {
            this.seats.add(c4tObject);
            calculate();
        }
    }

    /**
     * Finds the position of the first seat with an equal id; break stops at that first match, so
     * only one entry is ever removed per call.
     */
    public void clearSeat(C4tObject c4tObject) {
        int index = -1;
        int position = -1;
        for (C4tObject c : seats) {
            position++;
            if (c.getId().equals(c4tObject.getId())) {
                index = position;
                break;
            }
        }
        // index is an int, so List.remove(int) removes by position rather than remove(Object);
        // calculate runs even when nothing matched, so totals are reset to the seat sum either
        // way.
        if (index > -1) seats.remove(index);
        calculate();
    }

    /**
     * Uses the same id-equality test as addSeat and scans every seat without stopping early; true
     * if any seat matches.
     */
    public boolean isSeatBooked(C4tObject c4tObject) {
        boolean seatAlreadyBooked = false;
        for (C4tObject c : seats) {
            if (c.getId().equals(c4tObject.getId())) seatAlreadyBooked = true;
        }
        return seatAlreadyBooked;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject paramObject) throws JSONException {
        if (paramObject.has("id")) {
            this.setId(paramObject.getString("id"));
        }
        if (paramObject.has("email_id")) {
            this.setEmail_id(paramObject.getString("email_id"));
        }
        if (paramObject.has("mobile_no")) {
            this.setMobile_no(paramObject.getString("mobile_no"));
        }
        if (paramObject.has("ticket_no")) {
            this.setTicket_no(paramObject.getString("ticket_no"));
        }
        if (paramObject.has("pickup_id")) {
            this.setPickup_id(paramObject.getString("pickup_id"));
        }
        if (paramObject.has("operator_name")) {
            this.setOperator_name(paramObject.getString("operator_name"));
        }
        if (paramObject.has("operator_mobile_no")) {
            this.setOperator_mobile_no(paramObject.getString("operator_mobile_no"));
        }
        if (paramObject.has("bus_type")) {
            this.setBus_type(paramObject.getString("bus_type"));
        }
        if (paramObject.has("time_slot")) {
            this.setTime_slot(paramObject.getString("time_slot"));
        }
        if (paramObject.has("operator_bus_type")) {
            this.setOperator_bus_type(paramObject.getString("operator_bus_type"));
        }
        if (paramObject.has("pickup_address")) {
            this.setPickup_address(paramObject.getString("pickup_address"));
        }
        if (paramObject.has("pickup_time")) {
            this.setPickup_time(paramObject.getString("pickup_time"));
        }
        if (paramObject.has("pickup_mobile_no")) {
            this.setPickup_mobile_no(paramObject.getString("pickup_mobile_no"));
        }
        if (paramObject.has("pickup_areaname")) {
            this.setPickup_areaname(paramObject.getString("pickup_areaname"));
        }
        if (paramObject.has("payment_reference_no")) {
            this.setPayment_reference_no(paramObject.getString("payment_reference_no"));
        }
        if (paramObject.has("operator_ticket_no")) {
            this.setOperator_ticket_no(paramObject.getString("operator_ticket_no"));
        }
        if (paramObject.has("schedule_id")) {
            this.setSchedule_id(paramObject.getString("schedule_id"));
        }
        // Amounts are taken as given and not recomputed from seats.
        if (paramObject.has("total_amount")) {
            this.setTotal_amount(paramObject.getDouble("total_amount"));
        }
        if (paramObject.has("net_amount")) {
            this.setNet_amount(paramObject.getDouble("net_amount"));
        }
        if (paramObject.has("actual_price")) {
            this.setActual_price(paramObject.getDouble("actual_price"));
        }
        if (paramObject.has("discount")) {
            this.setDiscount(paramObject.getDouble("discount"));
        }
        // schedule_date is set before schedule_date_str, so when both keys exist and the string
        // parses, the parsed value replaces the numeric one; if the string fails to parse, the
        // numeric value stays.
        if (paramObject.has("schedule_date")) {
            this.setSchedule_date(paramObject.getLong("schedule_date"));
        }
        if (paramObject.has("origin_name")) {
            this.setOrigin_name(paramObject.getString("origin_name"));
        }
        if (paramObject.has("destination_name")) {
            this.setDestination_name(paramObject.getString("destination_name"));
        }
        if (paramObject.has("schedule_date_str")) {
            this.setSchedule_date_str(paramObject.getString("schedule_date_str"));
        }
        if (paramObject.has("origin_id")) {
            this.setOrigin_id(paramObject.getString("origin_id"));
        }
        if (paramObject.has("destination_id")) {
            this.setDestination_id(paramObject.getString("destination_id"));
        }
        if (paramObject.has("type")) {
            this.setType(paramObject.getString("type"));
        }
        if (paramObject.has("reference_bus_type")) {
            this.setReference_bus_type(paramObject.getString("reference_bus_type"));
        }
        if (paramObject.has("reference_bus_type_str")) {
            this.setReference_bus_type_str(paramObject.getString("reference_bus_type_str"));
        }
        if (paramObject.has("arr_time")) {
            this.setArr_time(paramObject.getString("arr_time"));
        }
        if (paramObject.has("dep_time")) {
            this.setDep_time(paramObject.getString("dep_time"));
        }
        // Same ordering as the schedule date: arr_date first, then arr_date_str may overwrite it
        // through its setter.
        if (paramObject.has("arr_date")) {
            this.setArr_date(paramObject.getLong("arr_date"));
        }
        if (paramObject.has("arr_date_str")) {
            this.setArr_date_str(paramObject.getString("arr_date_str"));
        }
        if (paramObject.has("total_seats")) {
            this.setTotal_seats(paramObject.getLong("total_seats"));
        }
        if (paramObject.has("primary_passenger_name")) {
            this.setPrimary_passenger_name(paramObject.getString("primary_passenger_name"));
        }
        if (paramObject.has("primary_passenger_age")) {
            this.setPrimary_passenger_age(paramObject.getLong("primary_passenger_age"));
        }
        if (paramObject.has("primary_passenger_gender")) {
            this.setPrimary_passenger_gender(paramObject.getString("primary_passenger_gender"));
        }
        if (paramObject.has("primary_passenger_id_proof_type")) {
            this.setPrimary_passenger_id_proof_type(paramObject.getString("primary_passenger_id_proof_type"));
        }
        if (paramObject.has("primary_passenger_id_proof_id")) {
            this.setPrimary_passenger_id_proof_id(paramObject.getString("primary_passenger_id_proof_id"));
        }
        if (paramObject.has("primary_passenger_address")) {
            this.setPrimary_passenger_address(paramObject.getString("primary_passenger_address"));
        }
        if (paramObject.has("bus_description")) {
            this.setBus_description(paramObject.getString("bus_description"));
        }
        if (paramObject.has("bus_make")) {
            this.setBus_make(paramObject.getString("bus_make"));
        }
        if (paramObject.has("creatoin_time")) {
            this.setCreatoin_time(paramObject.getLong("creatoin_time"));
        }
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (this.id != null) {
            jsonObject.put("id", this.id);
        }
        if (this.email_id != null) {
            jsonObject.put("email_id", this.email_id);
        }
        if (this.mobile_no != null) {
            jsonObject.put("mobile_no", this.mobile_no);
        }
        if (this.ticket_no != null) {
            jsonObject.put("ticket_no", this.ticket_no);
        }
        if (this.pickup_id != null) {
            jsonObject.put("pickup_id", this.pickup_id);
        }
        if (this.time_slot != null) {
            jsonObject.put("time_slot", this.time_slot);
        }
        if (this.bus_type != null) {
            jsonObject.put("bus_type", this.bus_type);
        }
        if (this.payment_reference_no != null) {
            jsonObject.put("payment_reference_no", this.payment_reference_no);
        }
        if (this.operator_ticket_no != null) {
            jsonObject.put("operator_ticket_no", this.operator_ticket_no);
        }
        if (this.schedule_id != null) {
            jsonObject.put("schedule_id", this.schedule_id);
        }
        if (this.schedule_date != null) {
            jsonObject.put("schedule_date", this.schedule_date);
        }
        if (this.schedule_date_str != null) {
            jsonObject.put("schedule_date_str", this.schedule_date_str);
        }
        if (this.arr_date != null) {
            jsonObject.put("arr_date", this.arr_date);
        }
        if (this.arr_date_str != null) {
            jsonObject.put("arr_date_str", this.arr_date_str);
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
        if (this.type != null) {
            jsonObject.put("type", this.type);
        }
        if (this.reference_bus_type != null) {
            jsonObject.put("reference_bus_type", this.reference_bus_type);
        }
        if (this.reference_bus_type_str != null) {
            jsonObject.put("reference_bus_type_str", this.reference_bus_type_str);
        }
        if (this.arr_time != null) {
            jsonObject.put("arr_time", this.arr_time);
        }
        if (this.dep_time != null) {
            jsonObject.put("dep_time", this.dep_time);
        }
        if (this.total_seats != null) {
            jsonObject.put("total_seats", this.total_seats);
        }
        if (this.primary_passenger_name != null) {
            jsonObject.put("primary_passenger_name", this.primary_passenger_name);
        }
        if (this.primary_passenger_age != null) {
            jsonObject.put("primary_passenger_age", this.primary_passenger_age);
        }
        if (this.primary_passenger_gender != null) {
            jsonObject.put("primary_passenger_gender", this.primary_passenger_gender);
        }
        if (this.primary_passenger_id_proof_type != null) {
            jsonObject.put("primary_passenger_id_proof_type", this.primary_passenger_id_proof_type);
        }
        if (this.primary_passenger_id_proof_id != null) {
            jsonObject.put("primary_passenger_id_proof_id", this.primary_passenger_id_proof_id);
        }
        if (this.primary_passenger_address != null) {
            jsonObject.put("primary_passenger_address", this.primary_passenger_address);
        }
        // Reads the field rather than getNet_amount, so a null amount is omitted instead of
        // written as 0.
        if (this.net_amount != null) {
            jsonObject.put("net_amount", this.net_amount);
        }
        if (this.total_amount != null) {
            jsonObject.put("total_amount", this.total_amount);
        }
        if (this.pickup_areaname != null) {
            jsonObject.put("pickup_areaname", this.pickup_areaname);
        }
        if (this.operator_name != null) {
            jsonObject.put("operator_name", this.operator_name);
        }
        if (this.operator_mobile_no != null) {
            jsonObject.put("operator_mobile_no", this.operator_mobile_no);
        }
        if (this.operator_bus_type != null) {
            jsonObject.put("operator_bus_type", this.operator_bus_type);
        }
        if (this.pickup_time != null) {
            jsonObject.put("pickup_time", this.pickup_time);
        }
        if (this.pickup_address != null) {
            jsonObject.put("pickup_address", this.pickup_address);
        }
        if (this.pickup_mobile_no != null) {
            jsonObject.put("pickup_mobile_no", this.pickup_mobile_no);
        }
        if (this.bus_description != null) {
            jsonObject.put("bus_description", this.bus_description);
        }
        if (this.bus_make != null) {
            jsonObject.put("bus_make", this.bus_make);
        }
        if (this.actual_price != null) {
            jsonObject.put("actual_price", this.actual_price);
        }
        if (this.discount != null) {
            jsonObject.put("discount", this.discount);
        }
        if (this.creatoin_time != null) {
            jsonObject.put("creatoin_time", this.creatoin_time);
        }
        // The seats key appears only when at least one seat exists; each element is built by that
        // seat's own convert2JSONObject, in list order.
        if (this.seats != null && this.seats.size() > 0) {
            JSONArray itemArray = new JSONArray();
            for (C4tObject c4tObject : this.seats) {
                JSONObject itemObject = c4tObject.convert2JSONObject();
                itemArray.put(itemObject);
            }
            jsonObject.put("seats", itemArray);
        }
        return jsonObject;
    }
}
