/*
 * Carries the login exchange as four optional string fields that map one to one onto JSON keys.
 * convert2JSONObject sends only the fields that are set, and convertJSONObject2Resource copies in
 * only the keys present, so the session_id of a reply can be read into the same object that was
 * sent.
 */
package application.resource;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * Login request and reply: the credentials sent, and the session id that the server returns.
 */
@Getter
@Setter
public class User extends BaseResource {

    String id;
    String email_id;
    String password;
    String session_id;

    /**
     * A camelCase alias of the Lombok getter getSession_id; both return the same field, which
     * stays null until a reply carrying session_id is read.
     */
    public String getSessionId() {
        return session_id;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject paramObject) throws JSONException {
        if (paramObject.has("id")) {
            this.setId(paramObject.getString("id"));
        }
        if (paramObject.has("email_id")) {
            this.setEmail_id(paramObject.getString("email_id"));
        }
        if (paramObject.has("password")) {
            this.setPassword(paramObject.getString("password"));
        }
        if (paramObject.has("session_id")) {
            this.setSession_id(paramObject.getString("session_id"));
        }
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (this.id != null) {
            jsonObject.put("id", this.id);
        }
        if (this.email_id != null) {
            jsonObject.put("email_id", this.email_id);
        }
        if (this.password != null) {
            jsonObject.put("password", this.password);
        }
        if (this.session_id != null) {
            jsonObject.put("session_id", this.session_id);
        }
        return jsonObject;
    }
}
