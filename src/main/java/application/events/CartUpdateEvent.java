/*
 * EventObject subclass that adds no members and declares no constructors, so its payload always
 * stays null.
 */
package application.events;

import application.event.EventObject;

public class CartUpdateEvent extends EventObject {
	
}
