/*
 * Basic Event carrying one payload object, which only the constructor sets. The no-argument
 * constructor leaves the payload null.
 */
package application.event;

import application.event.interfaces.Event;

public class EventObject implements Event {

	private static final long serialVersionUID = 1L;
	private Object payload;

	public EventObject() {
	}

	public EventObject(Object payload) {
		this.payload = payload;
	}

	@Override
	public Object getPayload() {
		return payload;
	}
}
