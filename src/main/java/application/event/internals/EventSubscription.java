/*
 * Holds one registration on the event bus: the listener, the event class it was registered for and
 * an optional condition, all fixed at construction. EventManager delivers an event when the
 * condition is null or matches.
 */
package application.event.internals;

import application.event.interfaces.Condition;
import application.event.interfaces.Event;
import application.event.interfaces.GenericEventListener;

/**
 * One registration: the listener, the event type it listens to and an optional condition.
 */
public class EventSubscription {

	private final GenericEventListener listener;
	private final Class<? extends Event> event;
	/**
	 * Null means every event of the type is delivered.
	 */
	private final Condition condition;

	public EventSubscription(GenericEventListener listener, Class<? extends Event> event, Condition condition) {
		this.listener = listener;
		this.event = event;
		this.condition = condition;
	}

	public GenericEventListener getListener() {
		return listener;
	}

	public Class<? extends Event> getEvent() {
		return event;
	}

	public Condition getCondition() {
		return condition;
	}
}
