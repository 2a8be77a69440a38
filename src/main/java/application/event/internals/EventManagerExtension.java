/*
 * Hook with two callbacks. The first runs after a listener is registered for an event class under
 * a condition, and receives the nested subscription map. The second runs after an event is
 * triggered for a subscriber.
 */
package application.event.internals;

import application.event.interfaces.Condition;
import application.event.interfaces.Event;
import application.event.interfaces.GenericEventListener;

import java.util.Map;

public interface EventManagerExtension {

	public void afterRegisterEventListener(GenericEventListener listener, Class<? extends Event> event, Condition condition, Map<String, Map<Integer, EventSubscription>> events);

	public void afterTriggerEvent(Object source, Event event, Object subscriber);

}
