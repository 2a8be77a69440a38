/*
 * Callback that reports either a single BaseResource result or an error message.
 */
package application.callback;

import application.resource.BaseResource;

public interface PostC4tCallback {
    public void success( BaseResource res);
    public void error(String message);
}
