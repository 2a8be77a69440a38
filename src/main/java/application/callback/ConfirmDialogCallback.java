/*
 * Callback with one method, doIt, that takes no arguments and returns nothing.
 */
package application.callback;

public interface ConfirmDialogCallback {
    public void doIt();
}
