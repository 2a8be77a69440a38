/*
 * Predicate over a source, an event and a subscriber. Each implementation decides whether that
 * combination matches.
 */
package application.event.interfaces;

public interface Condition {
	public boolean matches(Object source, Event event, Object subscriber);
}
