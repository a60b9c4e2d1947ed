package jp.co.velralio.advop.remotecontrolservice.webapi;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.advop.remotecontrolservice.webapi.common.RequestBody;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.Utils;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.WritableElement;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.json.EncodedException;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.json.JsonUtils;

/**
 * JSON request body for an administrator authentication call: {"credential":{"userID":...,"password":...}}.
 */
public class AdminAuthRequestRequestBody extends WritableElement implements RequestBody {
    private static final String TAG = "RCS:AdminAuthReqBody";

    private static final String KEY_CREDENTIAL = "credential";

    private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";

    public AdminAuthRequestRequestBody() {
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
            str = JsonUtils.getEncoder().encode(values);
        } catch (EncodedException e) {
            Log.w(TAG, "toEntityString " + e.getClass().getSimpleName());
            str = "{}";
        }
        return str;
    }

    /**
     * Creates and stores an empty credential map on first access, as UserAuthRequestRequestBody does.
     */
    public UserAuthRequestRequestBody.Credential getCredential() {
        Map<String, Object> map = getObjectValue(KEY_CREDENTIAL);
        if (map == null) {
            map = Utils.createElementMap();
            setObjectValue(KEY_CREDENTIAL, map);
        }
        return new UserAuthRequestRequestBody.Credential(map);
    }
}
