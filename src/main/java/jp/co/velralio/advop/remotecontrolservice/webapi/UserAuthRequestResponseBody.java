/*
 * Gives a read-only typed view of a user authentication response held as a key/value map. The
 * top-level getters look up a key and either return a string or wrap the nested object or array in
 * one of the inner view classes. Those views read their own fields from the nested maps in the
 * same way. A missing nested object or array gives null rather than an empty view. No setters are
 * present, because the class extends Element rather than the writable base used by the request
 * body.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi;

import java.util.List;
import java.util.Map;

import jp.co.velralio.advop.remotecontrolservice.webapi.common.ArrayElement;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.Element;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.ResponseBody;

public class UserAuthRequestResponseBody extends Element implements ResponseBody{

    private static final String KEY_USER_ACCOUNT = "userAccount";
    private static final String KEY_RESTRICTED_FUNC = "restrictedFunc";
    private static final String KEY_USER_ROLE = "userRole";
    private static final String KEY_RESTRICTED_EXT_APPLICATION = "restrictedExtApplication";
    private static final String KEY_ENTRY_ID = "entryId";
    private static final String KEY_AUTH_TOKEN = "token";

    /**
     * All getters here and in the nested views read from this map and the maps nested inside it.
     */
    public UserAuthRequestResponseBody(Map<String, Object> values) {
        super(values);
    }

    public UserAccount getUserAccount() {
        // Unlike the request body's getCredential, each object getter returns null when its key is
        // absent, so callers must check before use.
        Map<String, Object> map = getObjectValue(KEY_USER_ACCOUNT);
        return map == null ? null : new UserAccount(map);
    }

    public RestrictedFunc getRestrictedFunc() {
        Map<String, Object> map = getObjectValue(KEY_RESTRICTED_FUNC);
        return map == null ? null : new RestrictedFunc(map);
    }

    public UserRole getUserRole() {
        Map<String, Object> map = getObjectValue(KEY_USER_ROLE);
        return map == null ? null : new UserRole(map);
    }

    public RestrictedExtApplicationList getRestrictedExtApplication() {
        // The array is read as a list of maps, one map per restricted external application entry.
        List<Map<String, Object>> list = getArrayValue(KEY_RESTRICTED_EXT_APPLICATION);
        return list == null ? null : new RestrictedExtApplicationList(list);
    }

    public String getEntryId() {
        return getStringValue(KEY_ENTRY_ID);
    }

    public String getAuthToken() {
        // The token is stored under the key "token" but is exposed under the name getAuthToken.
        return getStringValue(KEY_AUTH_TOKEN);
    }

    public static class RestrictedExtApplication extends Element {
        private static final String KEY_PRODUCT_ID = "productId";
        private static final String KEY_RESTRICTION = "restriction";

        public RestrictedExtApplication(Map<String, Object> values) {
            super(values);
        }

        public String getProductId() {
            return getStringValue(KEY_PRODUCT_ID);
        }

        public String getRestriction() {
            return getStringValue(KEY_RESTRICTION);
        }
    }

    /**
     * Supplies the per-entry wrapper for ArrayElement: createElement turns one entry map into a
     * RestrictedExtApplication.
     */
    public static class RestrictedExtApplicationList extends ArrayElement<RestrictedExtApplication> {
        public RestrictedExtApplicationList(List<Map<String, Object>> list) {
            super(list);
        }
        @Override
        protected RestrictedExtApplication createElement(Map<String, Object> values) {
            return new RestrictedExtApplication(values);
        }
    }

    public static class UserRole extends Element {
        private static final String KEY_ROLE_TYPE = "roleType";

        public UserRole(Map<String, Object> values) {
            super(values);
        }

        public List<String> getRoleType() {
            // Role types come back as a list of strings, not wrapped in element views.
            return getArrayValue(KEY_ROLE_TYPE);
        }
    }

    /**
     * Each machine function (copier, document server, fax, scanner, printer, browser) has its
     * restriction as a plain string, passed through without interpretation.
     */
    public static class RestrictedFunc extends Element {
        private static final String KEY_COPIER = "copier";
        private static final String KEY_DOCUMENTSERVER = "documentserver";
        private static final String KEY_FAX  = "fax";
        private static final String KEY_SCANNER = "scanner";
        private static final String KEY_PRINTER = "printer";
        private static final String KEY_BROWSER = "browser";

        public RestrictedFunc(Map<String, Object> values) {
            super(values);
        }

        public String getCopier() {
            return getStringValue(KEY_COPIER);
        }

        public String getDocumentserver() {
            return getStringValue(KEY_DOCUMENTSERVER);
        }

        public String getFax() {
            return getStringValue(KEY_FAX);
        }

        public String getScanner() {
            return getStringValue(KEY_SCANNER);
        }

        public String getPrinter() {
            return getStringValue(KEY_PRINTER);
        }

        public String getBrowser() {
            return getStringValue(KEY_BROWSER);
        }
    }

    public static class UserAccount extends Element {
        /**
         * Account ID and display name are both read as strings from the nested userAccount map.
         */
        private static final String KEY_USER_ID = "userID";
        private static final String KEY_USER_NAME = "userName";

        public UserAccount(Map<String, Object> values) {
            super(values);
        }

        public String getUserID() {
            return getStringValue(KEY_USER_ID);
        }

        public String getUserName() {
            return getStringValue(KEY_USER_NAME);
        }
    }


}
