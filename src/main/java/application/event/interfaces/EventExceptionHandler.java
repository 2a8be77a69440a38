/*
 * Handler with one method that receives an exception from whoever calls it.
 */
package application.event.interfaces;

public interface EventExceptionHandler {
	public void handleException(Exception e);
}
