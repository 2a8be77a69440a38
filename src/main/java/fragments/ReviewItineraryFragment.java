/*
 * Shows a read-only trip summary built from the BookingManager singleton's current ticket, just
 * before passenger details are entered. onCreateView fills every label from that one shared
 * ticket, so earlier booking steps must have set it. The fare rows are worked out here from the
 * seat count, the per-seat price and the per-seat discount. The continue button logs an analytics
 * event and moves on to PassengerDetailFragment, and onResume logs a screen view.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import application.ga.MyApplication;
import application.handler.Util;
import application.manager.BookingManager;

import com.drarotra.activity.R;

public class ReviewItineraryFragment extends BaseFragment {

    /**
     * Cached root view, inflated only on the first onCreateView call and reused after that; the
     * labels below are still refilled from the ticket on every call.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null)
            view = inflater.inflate(R.layout.review_itinerary, container, false);


        //set title
        getBaseActivity().setTitle("Review Itinerary");


        TextView bus_type = (TextView) view.findViewById(R.id.bus_type);
        bus_type.setText(BookingManager.getInstance().getTicket().getBus_type());

        TextView bus_detail = (TextView) view.findViewById(R.id.bus_detail);
        // The short bus type code is shown as-is above, and Util.getBusTypeLong turns the same
        // value into the longer text on this line.
        bus_detail.setText(Util.getBusTypeLong(BookingManager.getInstance().getTicket().getBus_type()));

        TextView from_to = (TextView) view.findViewById(R.id.from_to);
        from_to.setText(BookingManager.getInstance().getTicket().getOrigin_name() + " - " + BookingManager.getInstance().getTicket().getDestination_name());

        TextView total_seat = (TextView) view.findViewById(R.id.travellers);
        // Chooses singular or plural: a count of 1 gives "1 traveller", while 0 or 3 give "0
        // travellers" or "3 travellers".
        if (BookingManager.getInstance().getTicket().getTotal_seats() == 1) {

            total_seat.setText(BookingManager.getInstance().getTicket().getTotal_seats() + " traveller");

        } else {

            total_seat.setText(BookingManager.getInstance().getTicket().getTotal_seats() + " travellers");

        }

        //origin detail
        TextView pickup_time = (TextView) view.findViewById(R.id.pickup_time);
        pickup_time.setText(BookingManager.getInstance().getTicket().getPickup_time());

        TextView pickup_day = (TextView) view.findViewById(R.id.pickup_day);
        // Pickup day and departure day both format the schedule date string, while the arrival day
        // below uses the arrival date string.
        pickup_day.setText(Util.getDateMonthDay(BookingManager.getInstance().getTicket().getSchedule_date_str()));

        TextView pickup_address = (TextView) view.findViewById(R.id.pickup_address);
        pickup_address.setText("Boarding at " + BookingManager.getInstance().getTicket().getPickup_areaname());

        //departure detail
        TextView dept_time = (TextView) view.findViewById(R.id.origin_leave_time);
        dept_time.setText(BookingManager.getInstance().getTicket().getDep_time());

        TextView depart_date = (TextView) view.findViewById(R.id.origin_leave_date);
        depart_date.setText(Util.getDateMonthDay(BookingManager.getInstance().getTicket().getSchedule_date_str()));

        TextView from_city = (TextView) view.findViewById(R.id.origin);
        from_city.setText("Leave " + BookingManager.getInstance().getTicket().getOrigin_name());

        //to
        //arrival detail
        TextView arr_time = (TextView) view.findViewById(R.id.dest_arr_time);
        arr_time.setText(BookingManager.getInstance().getTicket().getArr_time());

        TextView arrival_date = (TextView) view.findViewById(R.id.dest_arr_date);
        arrival_date.setText(Util.getDateMonthDay(BookingManager.getInstance().getTicket().getArr_date_str()));

        TextView to_city = (TextView) view.findViewById(R.id.destination);
        to_city.setText("Reach " + BookingManager.getInstance().getTicket().getDestination_name());

        // These are boxed values that get unboxed in the arithmetic below, so a null seat count,
        // price or discount on the ticket throws there.
        Long total_seat_count = BookingManager.getInstance().getTicket().getTotal_seats();
        Double actual_price_amount = BookingManager.getInstance().getTicket().getActual_price();
        Double discount_amount = BookingManager.getInstance().getTicket().getDiscount();

        TextView actual_price = (TextView) view.findViewById(R.id.base_fare);
        // Base fare is the per-seat price times the seat count, so 3 seats at 450.0 show as
        // ₹1350.0; the Double result keeps its ".0" in the text.
        actual_price.setText("\u20B9" + (total_seat_count * actual_price_amount));

        TextView discount = (TextView) view.findViewById(R.id.discount);
        discount.setText("\u20B9" + (total_seat_count * discount_amount));

        TextView final_price = (TextView) view.findViewById(R.id.total);
        // The total recomputes both products instead of reading the labels: 3 seats, price 450.0
        // and discount 50.0 give 1350.0 - 150.0 = ₹1200.0.
        final_price.setText("\u20B9" + (total_seat_count * actual_price_amount - total_seat_count * discount_amount));

        Button button = (Button) view.findViewById(R.id.continue_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Ga tracking
                MyApplication.getInstance().trackEvent("TravelDetails", "Review Itenary");

                BaseFragment fragment = new PassengerDetailFragment();
                // A fresh PassengerDetailFragment goes to the activity's switchFragment for the
                // fragmentHolder container; the booking state stays in BookingManager and is not
                // passed to it.
                getBaseActivity().switchFragment(fragment, R.id.fragmentHolder, false);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // The screen view is logged on every resume, not only on first creation, so coming back
        // from the next step counts again.
        super.onResume();
        //Ga tracking
        MyApplication.getInstance().trackScreenView("TravelDetails-Review Itenary");
    }
}
