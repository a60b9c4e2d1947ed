/*
 * Builds the JSON body of a request that reports the outcome of a user authentication. One
 * top-level map holds a request ID and five sections: the auth result, user account, restricted
 * functions, user role and a list of restricted external applications. Each section has a getter
 * that returns a typed wrapper with its own setters, getters and removers. Callers fill the body
 * section by section, then toEntityString encodes the whole map to JSON and getContentType labels
 * it as UTF-8 JSON. Section getters create an empty section on first access, while section remove
 * methods detach a section and give null when it was absent.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.advop.remotecontrolservice.webapi.common.json.EncodedException;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.json.JsonUtils;

public class UserAuthResultRequestBody extends WritableElement implements RequestBody {

	/**
	 * Tag for the single warning logged by toEntityString.
	 */
	private static final String TAG = "RCS:UAR_RB";

    /**
     * Top-level JSON keys; every section key except restrictedExtApplication names a nested
     * object, and that one names an array of objects.
     */
    private static final String KEY_REQUEST_ID = "requestID";
    private static final String KEY_AUTH_RESULT = "authResult";
    private static final String KEY_USER_ACCOUNT = "userAccount";
    private static final String KEY_RESTRICTED_FUNC = "restrictedFunc";
    private static final String KEY_USER_ROLE = "userRole";
    private static final String KEY_RESTRICTED_EXT_APPLICATION = "restrictedExtApplication";

	/**
	 * Fixed header value; the body is always declared as JSON in UTF-8, even when encoding fell
	 * back to the empty object.
	 */
	private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";

	/**
	 * Starts from an empty HashMap, so no key is present until a setter or section getter adds
	 * one.
	 */
	public UserAuthResultRequestBody() {
		super(new HashMap<String, Object>());
	}

	@Override
	public String getContentType() {
		return CONTENT_TYPE_JSON;
	}

	@Override
	public String toEntityString() {
		String userAuthResult;
        // Encodes the inherited values map in one pass through the shared JsonUtils encoder,
        // nested section maps and lists included.
        try {
        	userAuthResult = JsonUtils.getEncoder().encode(values);
		} catch (EncodedException e) {
			// Logs only the exception's class name, not its message, and then carries on rather
			// than rethrowing.
			Log.w(TAG, "toEntityString userAuthResult" + e.getClass().getSimpleName());
			// On failure the caller still receives a syntactically valid empty JSON object instead
			// of null or a partial string.
			userAuthResult = "{}";
		}
		return userAuthResult;
	}

	public String getRequestID() {
		return getStringValue(KEY_REQUEST_ID);
	}
	public void setRequestID(String requestID) {
		setStringValue(KEY_REQUEST_ID, requestID);
	}
	public String removeRequestID() {
		return removeStringValue(KEY_REQUEST_ID);
	}

	/**
	 * Never returns null: when no map is stored under authResult, a fresh one from
	 * Utils.createElementMap is set under the key first and then wrapped, so a second call finds
	 * the stored map instead of creating another.
	 */
	public AuthResult getAuthResult() {
		Map<String, Object> authResult = getObjectValue(KEY_AUTH_RESULT);
		if(authResult == null) {
			authResult = Utils.createElementMap();
			setObjectValue(KEY_AUTH_RESULT, authResult);
		}
		return new AuthResult(authResult);
	}
	/**
	 * Detaches the section from the body; gives null when none was there, so callers must check
	 * before using the result.
	 */
	public AuthResult removeAuthResult() {
		Map<String, Object> authResult = removeObjectValue(KEY_AUTH_RESULT);
		if(authResult == null) {
			return null;
		}
		return new AuthResult(authResult);
	}
	/**
	 * Typed view over the nested authResult map; its accessors read and write keys of the map it
	 * was built with.
	 */
	public static class AuthResult extends WritableElement {

		private static final String KEY_LOGIN_PERMISSION = "loginPermission";
		private static final String KEY_ERROR = "error";
		private static final String KEY_USERID = "userID";

		public AuthResult(Map<String, Object> value) {
			super(value);
		}
		/**
		 * Boxed Boolean, so a permission that was never set or was removed can read back as null
		 * rather than false.
		 */
		public Boolean getLoginPermission() {
			return getBooleanValue(KEY_LOGIN_PERMISSION);
		}
		public void setLoginPermission(Boolean loginPermission) {
			setBooleanValue(KEY_LOGIN_PERMISSION, loginPermission);
		}
		public Boolean removeLoginPermission() {
			return removeBooleanValue(KEY_LOGIN_PERMISSION);
		}
		public String getError() {
			return getStringValue(KEY_ERROR);
		}
		public void setError(String error) {
			setStringValue(KEY_ERROR, error);
		}
		public String removeError() {
			return removeStringValue(KEY_ERROR);
		}
		/**
		 * Uses the same userID key string as UserAccount, but each lives in its own nested map, so
		 * setting one does not change the other.
		 */
		public String getUserID() {
			return getStringValue(KEY_USERID);
		}
		public void setUserID(String userId) {
			setStringValue(KEY_USERID, userId);
		}
		public String removeUserID() {
			return removeStringValue(KEY_USERID);
		}
	}

	public UserAccount getUserAccount() {
		Map<String, Object> userAccount = getObjectValue(KEY_USER_ACCOUNT);
		if(userAccount == null) {
			userAccount = Utils.createElementMap();
			setObjectValue(KEY_USER_ACCOUNT, userAccount);
		}
		return new UserAccount(userAccount);
	}
	public UserAccount removeUserAccount() {
		Map<String, Object> userAccount = removeObjectValue(KEY_USER_ACCOUNT);
		if(userAccount == null) {
			return null;
		}
		return new UserAccount(userAccount);
	}
	/**
	 * Typed view over the nested userAccount map; most fields have a companion key ending in
	 * Write, set through a separate boolean setter.
	 */
	public static class UserAccount extends WritableElement {

		private static final String KEY_USER_ID = "userID";
		private static final String KEY_PASSWORD = "password";
		private static final String KEY_PASSWORD_WRITE = "passwordWrite";
		private static final String KEY_USER_NAME = "userName";
		private static final String KEY_USER_NAME_WRITE = "userNameWrite";
		private static final String KEY_DISPLAY_NAME = "displayName";
		private static final String KEY_DISPLAY_NAME_WRITE = "displayNameWrite";
		private static final String KEY_SERIAL_ID = "serialID";
		private static final String KEY_SERIAL_ID_WRITE = "serialIDWrite";
		private static final String KEY_EMAIL = "email";
		private static final String KEY_EMAIL_WRITE = "emailWrite";
		private static final String KEY_FAX_NUMBER = "faxNumber";
		private static final String KEY_FAX_NUMBER_WRITE = "faxNumberWrite";
		private static final String KEY_BILLING_CODE = "billingCode";
		private static final String KEY_BILLING_CODE_LABEL = "billingCodeLabel";
		private static final String KEY_FOLDER_PATH = "folderPath";
		private static final String KEY_FOLDER_PATH_WRITE = "folderPathWrite";
		private static final String KEY_FOLDER_PATH_ID = "folderPathId";
		private static final String KEY_FOLDER_PATH_ID_WRITE = "folderPathIdWrite";
		private static final String KEY_FOLDER_PATH_PASSWORD = "folderPathPassword";
		private static final String KEY_FOLDER_PATH_PASSWORD_WRITE = "folderPathPasswordWrite";

		/**
		 * Wraps the map passed in, normally the one getUserAccount found or created under
		 * userAccount.
		 */
		public UserAccount(Map<String, Object> value) {
			super(value);
		}
		public String getUserID() {
			return getStringValue(KEY_USER_ID);
		}
		public void setUserID(String userId) {
			setStringValue(KEY_USER_ID, userId);
		}
		public String removeUserID() {
			return removeStringValue(KEY_USER_ID);
		}
		/**
		 * The password is a plain string in the map and is encoded into the JSON with every other
		 * field.
		 */
		public String getPassword() {
			return getStringValue(KEY_PASSWORD);
		}
		public void setPassword(String password) {
			setStringValue(KEY_PASSWORD, password);
		}
		public String removePassword() {
			return removeStringValue(KEY_PASSWORD);
		}
		/**
		 * Write flags have setters only; the primitive boolean parameter means a set flag is
		 * always true or false, never null.
		 */
		public void setPasswordWrite(boolean write) {
			setBooleanValue(KEY_PASSWORD_WRITE, write);
		}
		public String getUserName() {
			return getStringValue(KEY_USER_NAME);
		}
		public void setUserName(String userName) {
			setStringValue(KEY_USER_NAME, userName);
		}
		public String removeUserName() {
			return removeStringValue(KEY_USER_NAME);
		}
		public void setUserNameWrite(boolean write) {
			setBooleanValue(KEY_USER_NAME_WRITE, write);
		}
		public String getDisplayName() {
			return getStringValue(KEY_DISPLAY_NAME);
		}
		public void setDisplayName(String displayName) {
			setStringValue(KEY_DISPLAY_NAME, displayName);
		}
		public String removeDisplayName() {
			return removeStringValue(KEY_DISPLAY_NAME);
		}
		public void setDisplayNameWrite(boolean write) {
			setBooleanValue(KEY_DISPLAY_NAME_WRITE, write);
		}
		public String getSerialID() {
			return getStringValue(KEY_SERIAL_ID);
		}
		public void setSerialID(String serialId) {
			setStringValue(KEY_SERIAL_ID, serialId);
		}
		public String removeSerialID() {
			return removeStringValue(KEY_SERIAL_ID);
		}
		public void setSerialIDWrite(boolean write) {
			setBooleanValue(KEY_SERIAL_ID_WRITE, write);
		}
		public String getEmail() {
			return getStringValue(KEY_EMAIL);
		}
		public void setEmail(String email) {
			setStringValue(KEY_EMAIL, email);
		}
		public String removeEmail() {
			return removeStringValue(KEY_EMAIL);
		}
		public void setEmailWrite(boolean write) {
			setBooleanValue(KEY_EMAIL_WRITE, write);
		}
		public String getFaxNumber() {
			return getStringValue(KEY_FAX_NUMBER);
		}
		public void setFaxNumber(String faxNumber) {
			setStringValue(KEY_FAX_NUMBER, faxNumber);
		}
		public String removeFaxNumber() {
			return removeStringValue(KEY_FAX_NUMBER);
		}
		public void setFaxNumberWrite(boolean write) {
			setBooleanValue(KEY_FAX_NUMBER_WRITE, write);
		}
		/**
		 * Billing code and its label come with no Write flag, unlike the other account fields.
		 */
		public String getBillingCode() {
			return getStringValue(KEY_BILLING_CODE);
		}
		public void setBillingCode(String billingCode) {
			setStringValue(KEY_BILLING_CODE, billingCode);
		}
		public String removeBillingCode() {
			return removeStringValue(KEY_BILLING_CODE);
		}
		public String getBillingCodeLabel() {
			return getStringValue(KEY_BILLING_CODE_LABEL);
		}
		public void setBillingCodeLabel(String value) {
			setStringValue(KEY_BILLING_CODE_LABEL, value);
		}
		public String removeBillingCodeLabel() {
			return removeStringValue(KEY_BILLING_CODE_LABEL);
		}
		/**
		 * Folder path, its ID and its password are set-only, each with its own Write flag; nothing
		 * here reads them back.
		 */
		public void setFolderPath(String folderPath) {
			setStringValue(KEY_FOLDER_PATH, folderPath);
		}
		public void setFolderPathWrite(boolean write) {
			setBooleanValue(KEY_FOLDER_PATH_WRITE, write);
		}
		public void setFolderPathId(String folderPathId) {
			setStringValue(KEY_FOLDER_PATH_ID, folderPathId);
		}
		public void setFolderPathIdWrite(boolean write) {
			setBooleanValue(KEY_FOLDER_PATH_ID_WRITE, write);
		}
		public void setFolderPathPassword(String folderPathPassword) {
			setStringValue(KEY_FOLDER_PATH_PASSWORD, folderPathPassword);
		}
		public void setFolderPathPasswordWrite(boolean write) {
			setBooleanValue(KEY_FOLDER_PATH_PASSWORD_WRITE, write);
		}
	}

	public RestrictedFunc getRestrictedFunc() {
		Map<String, Object> restrictedFunc = getObjectValue(KEY_RESTRICTED_FUNC);
		if(restrictedFunc == null) {
			restrictedFunc = Utils.createElementMap();
			setObjectValue(KEY_RESTRICTED_FUNC, restrictedFunc);
		}
		return new RestrictedFunc(restrictedFunc);
	}
	public RestrictedFunc removeRestrictedFunc() {
		Map<String, Object> restrictedFunc = removeObjectValue(KEY_RESTRICTED_FUNC);
		if(restrictedFunc == null) {
			return null;
		}
		return new RestrictedFunc(restrictedFunc);
	}
	/**
	 * Typed view over the nested restrictedFunc map, holding one string per device function.
	 */
	public static class RestrictedFunc extends WritableElement {
	    private static final String KEY_COPIER = "copier";
	    private static final String KEY_DOCUMENTSERVER = "documentserver";
	    private static final String KEY_FAX = "fax";
	    private static final String KEY_SCANNER = "scanner";
	    private static final String KEY_PRINTER = "printer";
	    private static final String KEY_BROWSER = "browser";

	    /**
	     * Suggested values for the function keys; the setters below do not check against them.
	     */
	    public static final String VALUE_ALL = "all";
	    public static final String VALUE_TWO_COLOR = "twocolor";
	    public static final String VALUE_NONE = "none";
	    public static final String VALUE_COLOR = "color";
	    /**
	     * Copier values add finer color levels; VALUE_COPIER_ALL, VALUE_COPIER_TWOCOLOR and
	     * VALUE_COPIER_NONE are the same strings as VALUE_ALL, VALUE_TWO_COLOR and VALUE_NONE.
	     */
	    public static final String VALUE_COPIER_ALL = "all";
	    public static final String VALUE_COPIER_FULLCOLOR = "fullcolor";
	    public static final String VALUE_COPIER_AUTOCOLOR = "autocolor";
	    public static final String VALUE_COPIER_TWOCOLOR = "twocolor";
	    public static final String VALUE_COPIER_SINGLECOLOR = "singlecolor";
	    public static final String VALUE_COPIER_NONE = "none";

	    public RestrictedFunc(Map<String, Object> restrictedFunc) {
			super(restrictedFunc);
		}
	    public String getCopier() {
	        return getStringValue(KEY_COPIER);
	    }
	    /**
	     * Stores whatever string it is given, including ones outside the VALUE_ constants.
	     */
	    public void setCopier(String value) {
	    	setStringValue(KEY_COPIER, value);
	    }
	    public String removeCopier() {
	    	return removeStringValue(KEY_COPIER);
	    }
	    public String getDocumentserver() {
	        return getStringValue(KEY_DOCUMENTSERVER);
	    }
	    public void setDocumentserver(String value) {
	    	setStringValue(KEY_DOCUMENTSERVER, value);
	    }
	    public String removeDocumentserver() {
	    	return removeStringValue(KEY_DOCUMENTSERVER);
	    }
	    public String getFax() {
	        return getStringValue(KEY_FAX);
	    }
	    public void setFax(String value) {
	    	setStringValue(KEY_FAX, value);
	    }
	    public String removeFax() {
	    	return removeStringValue(KEY_FAX);
	    }
	    public String getScanner() {
	        return getStringValue(KEY_SCANNER);
	    }	    
	    public void setScanner(String value) {
	    	setStringValue(KEY_SCANNER, value);
	    }
	    public String removeScanner() {
	    	return removeStringValue(KEY_SCANNER);
	    }
	    public String getPrinter() {
	        return getStringValue(KEY_PRINTER);
	    }
	    public void setPrinter(String value) {
	    	setStringValue(KEY_PRINTER, value);
	    }
	    public String removePrinter() {
	    	return removeStringValue(KEY_PRINTER);
	    }
	    public String getBrowser() {
	        return getStringValue(KEY_BROWSER);
	    }	    
	    public void setBrowser(String value) {
	    	setStringValue(KEY_BROWSER, value);
	    }
	    public String removeBrowser() {
	    	return removeStringValue(KEY_BROWSER);
	    }
	}

	public UserRole getUserRole() {
		Map<String, Object> userRole = getObjectValue(KEY_USER_ROLE);
		if(userRole == null) {
			userRole = Utils.createElementMap();
			setObjectValue(KEY_USER_ROLE, userRole);
		}
		return new UserRole(userRole);
	}
	public UserRole removeUserRole() {
		Map<String, Object> userRole = removeObjectValue(KEY_USER_ROLE);
		if(userRole == null) {
			return null;
		}
		return new UserRole(userRole);
	}
	/**
	 * Typed view over the nested userRole map, whose only field is the roleType array of strings.
	 */
	public static class UserRole extends WritableElement {

		private static final String KEY_ROLE_TYPE = "roleType";

		public UserRole(Map<String, Object> value) {
			super(value);
		}
		/**
		 * Unlike the section getters, this does not create a missing array: when no list is stored
		 * under roleType it returns null.
		 */
		public RoleTypeArray getRoleType() {
			List<String> array = getArrayValue(KEY_ROLE_TYPE);
			if(array == null) {
				return null;
			}
			return new RoleTypeArray(array);
		}
		/**
		 * Holds the list it is handed in mValue rather than building its own.
		 */
		public static class RoleTypeArray {

			List<String> mValue;

			protected RoleTypeArray(List<String> value) {
				mValue = value;
			}
			/**
			 * Strings need no wrapping, so each element is returned unchanged.
			 */
			protected String createElement(String element) {
				return element;
			}
			/**
			 * Appends to mValue, the list passed to the constructor.
			 */
			protected void addElement(String element) {
				mValue.add(element);
			}
		}
	}

	/**
	 * Like the object sections, a missing array is created with Utils.createElementList and set
	 * under the key before it is wrapped, so this never returns null.
	 */
	public RestrictedExtApplicationList getRestrictedExtApplication() {
		List<Map<String, Object>> extApp = getArrayValue(KEY_RESTRICTED_EXT_APPLICATION);
		if(extApp == null) {
			extApp = Utils.createElementList();
			setArrayValue(KEY_RESTRICTED_EXT_APPLICATION, extApp);
		}
		return new RestrictedExtApplicationList(extApp);
	}
	/**
	 * Typed view over one element of the restrictedExtApplication array, holding a product ID and
	 * its restriction string.
	 */
	public static class RestrictedExtApplication extends WritableElement {

		public static final String KEY_PRODUCT_ID = "productId";
		public static final String KEY_RESTRICTION = "restriction";

		public RestrictedExtApplication(Map<String, Object> value) {
			super(value);
		}

		public void setProductId(String value) {
			setStringValue(KEY_PRODUCT_ID, value);
		}
		public String getProductId() {
			return getStringValue(KEY_PRODUCT_ID);
		}
		public void setRestriction(String value) {
			setStringValue(KEY_RESTRICTION, value);
		}
		public String getRestriction() {
			return getStringValue(KEY_RESTRICTION);
		}
	}
	/**
	 * List wrapper over the restrictedExtApplication array; elements are raw maps, wrapped in
	 * RestrictedExtApplication by createElement.
	 */
	public static class RestrictedExtApplicationList extends ArrayElement<RestrictedExtApplication> {

		/**
		 * Same key strings as in RestrictedExtApplication, so a map built by add reads back
		 * through getProductId and getRestriction once wrapped.
		 */
		public static final String KEY_PRODUCT_ID = "productId";
		public static final String KEY_RESTRICTION = "restriction";

		RestrictedExtApplicationList(List<Map<String, Object>> list) {
			super(list);
		}
		/**
		 * Builds a new element map from the two strings and appends it; no duplicate check is
		 * made, so adding the same product twice gives two entries.
		 */
		public boolean add(String productId, String restriction) {
			Map<String,Object> element = Utils.createElementMap();
			element.put(KEY_PRODUCT_ID, productId);
			element.put(KEY_RESTRICTION, restriction);
			// Returns the result of the inherited list's add.
			return list.add(element);
		}
		/**
		 * Wraps the element map given without copying it, so setters on the wrapper change that
		 * map.
		 */
		@Override
		protected RestrictedExtApplication createElement(Map<String, Object> element) {
			return new RestrictedExtApplication(element);
		}
	}
}
