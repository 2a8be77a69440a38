/*
 * Keeps one ticket under construction for the booking flow. A lazily created shared instance in
 * turn lazily creates a Ticket, schedule details are copied onto it, and seat selection is
 * delegated to it until clear starts a fresh one.
 */
package application.manager;

import application.resource.C4tObject;
import application.resource.C4tRecord;
import application.resource.Ticket;

import java.util.List;

public class BookingManager {

  private static BookingManager instance = null;
  Ticket ticket;
  
  /**
   * Get the instance of BookingManager
   */
  public static BookingManager getInstance() {
    if (instance == null) {
      instance = new BookingManager();
    }
    return instance;
  }
  
  /**
   * Creates an empty Ticket on first use, so callers never receive null.
   */
  public Ticket getTicket() {
    if (ticket == null) {
      ticket = new Ticket();
    }
    return ticket;
  }
  
  /**
   * Copies the schedule fields onto the current ticket.
   */
  public void setBus_schedule(C4tRecord bus_schedule) {
    getInstance().getTicket().setSchedule_id(bus_schedule.getId());
    getInstance().getTicket().setArr_time(bus_schedule.getArr_time());
    getInstance().getTicket().setArr_date(bus_schedule.getArr_date());
    getInstance().getTicket().setDep_time(bus_schedule.getDep_time());
    getInstance().getTicket().setBus_description(bus_schedule.getBus_description());
    getInstance().getTicket().setOperator_name(bus_schedule.getOperator_name());
    getInstance().getTicket().setOperator_mobile_no(bus_schedule.getOperator_mobile_no());
    getInstance().getTicket().setOperator_bus_type(bus_schedule.getReference_bus_type_str());
  }
  
  public List<C4tObject> getSelectedSeatList() {
    return getTicket().getSeats();
  }
  
  /**
   * Check if given seat is already booked or not
   */
  public boolean isSeatBooked(C4tObject seat) {
    return getTicket().isSeatBooked(seat);
  }
  
  public void addSeat(C4tObject seat) {
    getTicket().addSeat(seat);
  }
  
  public void clearSeat(C4tObject seat) {
    getTicket().clearSeat(seat);
  }
  
  /**
   * Replaces the ticket rather than emptying it, so a Ticket reference obtained earlier keeps its
   * old seats and schedule.
   */
  public void clear() {
    ticket = new Ticket();
  }


}
