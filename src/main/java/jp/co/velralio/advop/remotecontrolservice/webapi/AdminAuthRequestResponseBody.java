/*
 * Wraps the decoded response map and reads each field on demand through Element's getters. For the
 * role it reuses UserRole from the user authentication body rather than a type of its own.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi;

import java.util.Map;

import jp.co.velralio.advop.remotecontrolservice.webapi.common.Element;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.ResponseBody;

/**
 * Read-only view of the administrator authentication response:
 * {"userId":...,"userRole":{"roleType":[...]}}; every getter returns null when its key is absent.
 */
public class AdminAuthRequestResponseBody extends Element implements ResponseBody {

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_ROLE = "userRole";

    public AdminAuthRequestResponseBody(Map<String, Object> values) {
        super(values);
    }

    public String getUserId() {
        return getStringValue(KEY_USER_ID);
    }

    public UserAuthRequestResponseBody.UserRole getUserRole() {
        // A fresh UserRole is built over the nested map on each call; a userRole that is not a
        // JSON object throws ClassCastException.
        Map<String, Object> map = getObjectValue(KEY_USER_ROLE);
        return map == null ? null : new UserAuthRequestResponseBody.UserRole(map);
    }
}
