/*
 * Callback that reports either a list of BaseResource results or an error message.
 */
package application.callback;

import application.resource.BaseResource;

import java.util.List;

public interface GetC4tCallback {
    public void success(List<BaseResource> objectList);
    public void error(String message);
}
