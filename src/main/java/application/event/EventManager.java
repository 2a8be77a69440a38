package application.event;

import application.event.interfaces.Condition;
import application.event.interfaces.Event;
import application.event.interfaces.GenericEventListener;
import application.event.internals.EventSubscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide event bus. Subscriptions are kept by event class name, then by the listener's
 * identity, so one listener holds at most one subscription per event type.
 */
public class EventManager {

	private static EventManager instance = null;

	private final Map<String, Map<Integer, EventSubscription>> events = new HashMap<String, Map<Integer, EventSubscription>>();

	private EventManager() {
	}

	public static EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	/**
	 * A null condition delivers every event of the type to the listener.
	 */
	public synchronized void registerEventListener(GenericEventListener listener, Class<? extends Event> event, Condition condition) {
		Map<Integer, EventSubscription> subscriptions = events.get(event.getName());
		if (subscriptions == null) {
			// Insertion order, so listeners are called in the order they first registered for this
			// type.
			subscriptions = new LinkedHashMap<Integer, EventSubscription>();
			events.put(event.getName(), subscriptions);
		}
		// Keyed by identity: registering the same listener again for this type replaces its
		// condition and keeps its place in the order.
		subscriptions.put(System.identityHashCode(listener), new EventSubscription(listener, event, condition));
	}

	/**
	 * Reaches the listeners of the event's own class whose condition matches.
	 */
	public void triggerEvent(Object source, Event event) {
		List<EventSubscription> subscriptions;
		synchronized (this) {
			// Only the exact class name matches, so a listener registered for a supertype does not
			// hear subclass events.
			Map<Integer, EventSubscription> map = events.get(event.getClass().getName());
			if (map == null) {
				return;
			}
			// A copy taken under the lock. Listeners then run outside it, on the caller's thread,
			// and may register or replace subscriptions while handling.
			subscriptions = new ArrayList<EventSubscription>(map.values());
		}
		for (EventSubscription subscription : subscriptions) {
			Condition condition = subscription.getCondition();
			if (condition == null || condition.matches(source, event, subscription.getListener())) {
				subscription.getListener().eventTriggered(source, event);
			}
		}
	}
}
