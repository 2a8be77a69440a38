/*
 * Listener extending java.util.EventListener that is called with an event and the source that
 * triggered it.
 */
package application.event.interfaces;

import java.util.EventListener;

public interface GenericEventListener extends EventListener {
	public void eventTriggered(Object source, Event event);
}
