/*
 * Builds the JSON body of a user authentication request from a key/value map: a nested credential
 * object with a user ID and a password, plus an extended credential string and a device string,
 * each under its own key. Callers fill it through getCredential, which creates the nested object
 * the first time it is needed, and through the string setters. The sending side then reads
 * getContentType and toEntityString. An encoding failure makes the body an empty JSON object
 * instead of raising an error.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.advop.remotecontrolservice.webapi.common.RequestBody;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.Utils;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.WritableElement;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.json.EncodedException;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.json.JsonUtils;

public class UserAuthRequestRequestBody extends WritableElement implements RequestBody {
    private static final String TAG = "RCS:UserAuthReqBody";

    private static final String KEY_CREDENTIAL = "credential";
    private static final String KEY_EXT_CREDENTIAL = "extCredential";
    private static final String KEY_AUTH_DEVICE = "device";

    /**
     * Returned unchanged by getContentType, so the body is always declared as JSON encoded in
     * UTF-8.
     */
    private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";

    public UserAuthRequestRequestBody() {
        // Starts with an empty map, so every key is absent until set, and removeCredential returns
        // null on a fresh body.
        super(new HashMap<String, Object>());
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE_JSON;
    }

    @Override
    public String toEntityString() {
        String str;
        try {
            // Encodes the whole inherited value map, including the nested credential map, in one
            // call.
            str = JsonUtils.getEncoder().encode(values);
        } catch (EncodedException e) {
            // Only the exception class name is logged, not its message or the values being
            // encoded.
            Log.w(TAG, "toEntityString " + e.getClass().getSimpleName());
            // On failure the fallback is "{}", so callers always get a JSON object string and
            // never an exception.
            str = "{}";
        }
        return str;
    }

    public Credential getCredential() {
        Map<String, Object> map = getObjectValue(KEY_CREDENTIAL);
        // When no credential is stored, a new element map is put under "credential" and then
        // wrapped, so this getter never returns null.
        if (map == null) {
            map = Utils.createElementMap();
            setObjectValue(KEY_CREDENTIAL, map);
        }
        return new Credential(map);
    }
    public Credential removeCredential() {
        Map<String, Object> map = removeObjectValue(KEY_CREDENTIAL);
        // Unlike getCredential, nothing is created here: a missing credential gives null.
        return map == null ? null : new Credential(map);
    }

    public String getExtCredential() {
        return getStringValue(KEY_EXT_CREDENTIAL);
    }
    public void setExtCredential(String value) {
        setStringValue(KEY_EXT_CREDENTIAL, value);
    }
    public String removeExtCredential() {
        return removeStringValue(KEY_EXT_CREDENTIAL);
    }

    public String getAuthDevice() {
        return getStringValue(KEY_AUTH_DEVICE);
    }
    public void setAuthDevice(String value) {
        setStringValue(KEY_AUTH_DEVICE, value);
    }
    public String removeAuthDevice() {
        return removeStringValue(KEY_AUTH_DEVICE);
    }

    /**
     * Wraps the map it is given, and its getters and setters work on that map under the public key
     * constants.
     */
    public static class Credential extends WritableElement {
        public static final String KEY_USER_ID = "userID";
        public static final String KEY_PASSWORD = "password";

        public Credential(Map<String, Object> values) {
            super(values);
        }

        public String getUserID() {
            return getStringValue(KEY_USER_ID);
        }
        public void setUserID(String value) {
            setStringValue(KEY_USER_ID, value);
        }
        public String removeUserID() {
            return removeStringValue(KEY_USER_ID);
        }

        public String getPassword() {
            return getStringValue(KEY_PASSWORD);
        }
        public void setPassword(String value) {
            setStringValue(KEY_PASSWORD, value);
        }
        public String removePassword() {
            return removeStringValue(KEY_PASSWORD);
        }
    }
}
