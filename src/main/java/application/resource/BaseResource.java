package application.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record exchanged with the server and kept in the local database; it maps to and from a flat
 * JSON object whose keys are the field names.
 */
public abstract class BaseResource {

	/**
	 * Shared by all resources. CustomAdapter filters on it, and each subclass decides whether its
	 * JSON carries it.
	 */
	private String name;

	/**
	 * The key DatabaseHandler stores rows under and looks them up by.
	 */
	public abstract String getId();

	public abstract void setId(String id);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract void convertJSONObject2Resource(JSONObject jsonObject) throws JSONException;

	public abstract JSONObject convert2JSONObject() throws JSONException;
}
