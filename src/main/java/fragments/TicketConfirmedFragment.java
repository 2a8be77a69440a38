/*
 * Shows the booking-confirmed screen for the ticket held by BookingManager. It covers the ticket
 * number, route, travel dates, boarding point, operator details and one list row per booked seat
 * through TicketPassengerAdapter. onCreateView reads every value from that shared ticket and
 * formats its Date fields with one SimpleDateFormat, so the ticket and both of its dates must be
 * filled in before this fragment is shown. The close icon starts BusSearchActivity for a new
 * search, and onResume logs an analytics screen view.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.adapter.TicketPassengerAdapter;
import application.ga.MyApplication;
import application.handler.Util;
import application.manager.BookingManager;

import com.drarotra.activity.BusSearchActivity;
import com.drarotra.activity.R;

import java.text.SimpleDateFormat;

public class TicketConfirmedFragment extends BaseFragment {

    /**
     * Cached root view, inflated once and reused; the listener, labels and list adapter are set
     * again on every onCreateView.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null)
            view = inflater.inflate(R.layout.ticket_confirmed, container, false);


        // The pattern gives an abbreviated weekday, the day of the month without a leading zero
        // and an abbreviated month name, in the device's default locale because no Locale is
        // passed.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM");


        ImageView cancel_action = (ImageView) view.findViewById(R.id.cancel_action);
        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts BusSearchActivity with a plain Intent and no flags; nothing here finishes
                // the current activity.
                startActivity(new Intent(getBaseActivity(), BusSearchActivity.class));
            }
        });

        TextView ticket_date = (TextView) view.findViewById(R.id.ticket_date);
        // getSchedule_date() must return a Date; format throws on null, and the same date is
        // formatted for every departure date field below; the arrival ones format getArr_date().
        String date_str = sdf.format(BookingManager.getInstance().getTicket().getSchedule_date());
        ticket_date.setText("Your booking is confirmed on " + date_str);


        TextView ticket_no = (TextView) view.findViewById(R.id.ticket_no);
        // The ticket number is appended as it is, so whatever type getTicket_no returns is turned
        // into text by string concatenation.
        ticket_no.setText("Ticket No " + BookingManager.getInstance().getTicket().getTicket_no());

        TextView bus_type = (TextView) view.findViewById(R.id.bus_type);
        bus_type.setText(BookingManager.getInstance().getTicket().getBus_type());

        TextView bus_detail = (TextView) view.findViewById(R.id.bus_detail);
        bus_detail.setText(Util.getBusTypeLong(BookingManager.getInstance().getTicket().getBus_type()));

        TextView total_seat = (TextView) view.findViewById(R.id.total_seat);
        // A count of 1 gives "1 traveller"; any other count, including 0, gets the plural form.
        if (BookingManager.getInstance().getTicket().getTotal_seats() == 1) {

            total_seat.setText(BookingManager.getInstance().getTicket().getTotal_seats() + " traveller");

        } else {

            total_seat.setText(BookingManager.getInstance().getTicket().getTotal_seats() + " travellers");

        }

        TextView from_city = (TextView) view.findViewById(R.id.from_city);
        from_city.setText(BookingManager.getInstance().getTicket().getOrigin_name());

        TextView to_city = (TextView) view.findViewById(R.id.to_city);
        to_city.setText(BookingManager.getInstance().getTicket().getDestination_name());

        TextView depart_date = (TextView) view.findViewById(R.id.depart_date);
        date_str = sdf.format(BookingManager.getInstance().getTicket().getSchedule_date());
        depart_date.setText(date_str);

        //arrival date
        TextView arrival_date = (TextView) view.findViewById(R.id.arrival_date);
        // For an overnight trip this is a later day than the schedule date.
        date_str = sdf.format(BookingManager.getInstance().getTicket().getArr_date());
        arrival_date.setText(date_str);

        //boarding at
        TextView boarding_area = (TextView) view.findViewById(R.id.boarding_area);
        // Pickup time and pickup area name are joined on one line, with the time first, then
        // "boarding at", then the area.
        boarding_area.setText(BookingManager.getInstance().getTicket().getPickup_time() + " boarding at " + BookingManager.getInstance().getTicket().getPickup_areaname());

        //operator name
        TextView operator_name = (TextView) view.findViewById(R.id.operator_name);
        operator_name.setText(BookingManager.getInstance().getTicket().getOperator_name());

        TextView bus_description = (TextView) view.findViewById(R.id.bus_description);
        // This line shows the operator's own bus type text, while the bus type code and its long
        // form appear near the top.
        bus_description.setText(BookingManager.getInstance().getTicket().getOperator_bus_type());

        //operator contact
        TextView operator_mobile_no = (TextView) view.findViewById(R.id.operator_mobile_no);
        // The operator's mobile number is shown exactly as stored, with no label in front of it.
        operator_mobile_no.setText(BookingManager.getInstance().getTicket().getOperator_mobile_no());


        //passengers list
        TicketPassengerAdapter listAdapter = new TicketPassengerAdapter(getBaseActivity());
        // Each entry of getSeats becomes one list row. A new adapter is built on every
        // onCreateView and replaces the old one, so rows do not pile up when the cached view is
        // reused.
        listAdapter.addAll(BookingManager.getInstance().getTicket().getSeats());

        ListView list = (ListView) view.findViewById(R.id.passenger_list);
        list.setAdapter(listAdapter);


        //origin detail
        TextView pickup_time = (TextView) view.findViewById(R.id.pickup_time);
        pickup_time.setText(BookingManager.getInstance().getTicket().getPickup_time());

        TextView pickup_day = (TextView) view.findViewById(R.id.pickup_day);
        date_str = sdf.format(BookingManager.getInstance().getTicket().getSchedule_date());
        pickup_day.setText(date_str);

        TextView pickup_address = (TextView) view.findViewById(R.id.pickup_address);
        // Unlike the review screen, this line shows the full pickup address rather than only the
        // area name.
        pickup_address.setText("Boarding at " + BookingManager.getInstance().getTicket().getPickup_address());

        TextView pickup_mobile_no = (TextView) view.findViewById(R.id.pickup_mobile_no);
        // Concatenation means a null pickup number shows as "Mobile null" rather than throwing.
        pickup_mobile_no.setText("Mobile " + BookingManager.getInstance().getTicket().getPickup_mobile_no());

        //departure detail
        TextView dept_time = (TextView) view.findViewById(R.id.origin_leave_time);
        dept_time.setText(BookingManager.getInstance().getTicket().getDep_time());

        TextView depart_date1 = (TextView) view.findViewById(R.id.origin_leave_date);
        date_str = sdf.format(BookingManager.getInstance().getTicket().getSchedule_date());
        depart_date1.setText(date_str);

        TextView from_city1 = (TextView) view.findViewById(R.id.origin);
        from_city1.setText("Leave " + BookingManager.getInstance().getTicket().getOrigin_name());

        //to
        //arrival detail
        TextView arr_time = (TextView) view.findViewById(R.id.dest_arr_time);
        // Arrival time is shown as the ticket's preformatted string, while the arrival date below
        // is formatted from its Date.
        arr_time.setText(BookingManager.getInstance().getTicket().getArr_time());

        TextView arrival_date1 = (TextView) view.findViewById(R.id.dest_arr_date);
        date_str = sdf.format(BookingManager.getInstance().getTicket().getArr_date());
        arrival_date1.setText(date_str);

        TextView to_city1 = (TextView) view.findViewById(R.id.destination);
        // "Reach" plus the destination name mirrors the "Leave" plus origin line above, in the
        // same form as on the review screen.
        to_city1.setText("Reach " + BookingManager.getInstance().getTicket().getDestination_name());

        return view;


    }

    @Override
    public void onResume() {
        super.onResume();
        //Ga tracking
        MyApplication.getInstance().trackScreenView("Ticket-Confirmed");
    }
}
