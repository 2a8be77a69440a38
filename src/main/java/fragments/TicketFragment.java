/*
 * Shows the details of an already booked ticket from BookingManager's current ticket. It covers
 * the boarding area, address and phone, pickup and departure times, cities and dates, the ticket
 * number, the reference bus type, operator contact and one list row per seat. onCreateView fills
 * every view from that one shared ticket, which must already be set when this fragment is created.
 * The book-return button hands a new BusSearchFragment to the activity's switchFragment.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import application.adapter.TicketPassengerAdapter;
import application.manager.BookingManager;

import com.drarotra.activity.R;

import java.util.Calendar;

public class TicketFragment extends BaseFragment {

    /**
     * Cached root view, inflated only on the first onCreateView call; the labels and adapter are
     * set again from the ticket on every call.
     */
    View view;
    /**
     * holds search button
     */
    private Button searchButton;

    /**
     * holds calendar object
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * holds calendar day
     */
    int day;
    /**
     * holds calendar month
     */
    int month;
    /**
     * holds calendar year
     */
    int year;
    private EditText travel_date;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null)
            view = inflater.inflate(R.layout.fragment_ticket, container, false);

        getBaseActivity().setTitle("Ticket Detail");

        Button book_return_button = (Button) view.findViewById(R.id.book_return_button);

        //boarding
        TextView boarding_area = (TextView) view.findViewById(R.id.boarding_area);
        boarding_area.setText("Boarding at " + BookingManager.getInstance().getTicket().getPickup_areaname());

        TextView boarding_address = (TextView) view.findViewById(R.id.boarding_address);
        // The empty-string prefix forces string concatenation, so a null address appears as the
        // text "null".
        boarding_address.setText("" + BookingManager.getInstance().getTicket().getPickup_address());

        TextView boarding_mobile = (TextView) view.findViewById(R.id.boarding_mobile_no);
        boarding_mobile.setText("Mobile No. " + BookingManager.getInstance().getTicket().getPickup_mobile_no());

        //pickup time

        TextView pickup_time = (TextView) view.findViewById(R.id.pickup_time);
        pickup_time.setText(BookingManager.getInstance().getTicket().getPickup_time());

        //from

        TextView from_time = (TextView) view.findViewById(R.id.from_time);
        from_time.setText(BookingManager.getInstance().getTicket().getDep_time());

        TextView from_city = (TextView) view.findViewById(R.id.from_city);
        from_city.setText(BookingManager.getInstance().getTicket().getOrigin_name());

        TextView from_day = (TextView) view.findViewById(R.id.from_day);
        // Departure and arrival days are the ticket's raw date strings, shown without the Util or
        // SimpleDateFormat formatting that the review and confirmation screens apply.
        from_day.setText(BookingManager.getInstance().getTicket().getSchedule_date_str());

        //to

        TextView to_time = (TextView) view.findViewById(R.id.to_time);
        to_time.setText(BookingManager.getInstance().getTicket().getArr_time());

        TextView to_city = (TextView) view.findViewById(R.id.to_city);
        to_city.setText(BookingManager.getInstance().getTicket().getDestination_name());

        TextView to_day = (TextView) view.findViewById(R.id.to_day);
        to_day.setText(BookingManager.getInstance().getTicket().getArr_date_str());

        //ticket no

        TextView ticket_no = (TextView) view.findViewById(R.id.ticket_no);
        ticket_no.setText("Ticket No : " + BookingManager.getInstance().getTicket().getTicket_no());

        //bus type

        TextView reference_bus_type = (TextView) view.findViewById(R.id.bus_type);
        // Bus type comes from the reference bus type string, not the bus type code used on the
        // other ticket screens.
        reference_bus_type.setText(BookingManager.getInstance().getTicket().getReference_bus_type_str());

        //traveller contact

        TextView traveller_mobile = (TextView) view.findViewById(R.id.traveller_mobile);
        traveller_mobile.setText("Mobile No. " + BookingManager.getInstance().getTicket().getOperator_mobile_no());

        //traveller

        TextView traveller_name = (TextView) view.findViewById(R.id.traveller_name);
        traveller_name.setText(BookingManager.getInstance().getTicket().getOperator_name());

        //seat adapter

        TicketPassengerAdapter listAdapter = new TicketPassengerAdapter(getBaseActivity());
        // Each seat from the ticket becomes one row. A fresh adapter replaces the old one on every
        // onCreateView, so rows are not duplicated on the cached view.
        listAdapter.addAll(BookingManager.getInstance().getTicket().getSeats());

        ListView list = (ListView) view.findViewById(R.id.seat_list);
        list.setAdapter(listAdapter);

        book_return_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                BaseFragment fragment = new BusSearchFragment();
                // Passes true to switchFragment where the itinerary review passes false, so this
                // hand-off goes through switchFragment with the opposite flag.
                getBaseActivity().switchFragment(fragment, R.id.fragmentHolder, true);

            }
        });

        return view;

    }
}
