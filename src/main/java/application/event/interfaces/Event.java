/*
 * Serializable event type whose only member returns an arbitrary payload object.
 */
package application.event.interfaces;

import java.io.Serializable;

public interface Event extends Serializable {
	public Object getPayload();
}
