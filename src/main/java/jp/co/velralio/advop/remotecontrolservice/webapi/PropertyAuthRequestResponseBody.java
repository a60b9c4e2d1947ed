/*
 * Gives typed read access to the body of a property-authentication response that arrives as a map
 * from string keys to objects. The outer type holds the whole body and exposes only the nested
 * "settings" entry, which it wraps in a Settings object. Settings then reads each entry by a fixed
 * key constant through the lookup helpers inherited from Element. No getter caches anything or
 * changes shared state, so getters can be called in any order and repeated. When the settings
 * lookup yields null, getSettings returns null, and callers must check for that before reading any
 * field.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi;

import java.util.Map;

import jp.co.velralio.advop.remotecontrolservice.webapi.common.Element;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.ResponseBody;

/**
 * Implements ResponseBody so it can be passed wherever that interface is expected, and extends
 * Element, whose lookup helpers give every getter here and in Settings its result.
 */
public class PropertyAuthRequestResponseBody extends Element implements ResponseBody {

	/**
	 * Hands the raw body map straight to Element without any checks, so a body of any shape is
	 * accepted at construction time.
	 */
	public PropertyAuthRequestResponseBody(Map<String, Object> body) {
		super(body);
	}

	/**
	 * The only key this outer type reads; all other keys belong to the nested map and are read by
	 * Settings, not by this class.
	 */
	private static final String KEY_SETTINGS = "settings";

	/**
	 * Returns a view of the nested settings object, or null when the nested lookup gives nothing.
	 */
	public Settings getSettings() {
		// The nested entry is fetched as a map itself, which is the type the Settings constructor
		// requires.
		Map<String, Object> rawData = getObjectValue(KEY_SETTINGS);
		// This guard means Settings is never built around a null map. Callers get null instead, so
		// chaining, for example getSettings().getAutoLogoutTimerValue(), throws
		// NullPointerException when this branch is taken.
		if (rawData == null) {
			return null;
		}

		// A new wrapper is built on every call, so two calls return two distinct Settings objects.
		// Compare their values, not their identities.
		return new Settings(rawData);
	}

	/**
	 * Wraps the nested settings map and exposes each entry through one getter backed by one key
	 * constant. Getters return Boolean for flags, String for text values, and Integer for the two
	 * numeric values at the end.
	 */
	public static class Settings extends Element {

		/**
		 * Public and static, so a Settings can also be built directly from any map, not only
		 * through getSettings. It reads only from the map it is given.
		 */
		public Settings(Map<String, Object> body) {
			super(body);
		}

		/**
		 * Each key constant sits just above the getter that uses it, and each is read by exactly
		 * one getter, so changing a key string affects only that pair.
		 */
		private static final String KEY_USER_AUTHENTICATION_METHOD = "userAuthenticationMethod";

		/**
		 * The method comes back as raw text. Any mapping to a concrete authentication method is
		 * left to the caller.
		 */
		public String getUserAuthenticationMethod() {
			return getStringValue(KEY_USER_AUTHENTICATION_METHOD);
		}

		private static final String KEY_USER_ADMINISTRATOR_AUTHENTICATION_SETTING = "userAdministratorAuthenticationSetting";

		/**
		 * Returns a Boolean wrapper rather than boolean, so unboxing a null result throws
		 * NullPointerException. Use Boolean.TRUE.equals(...) when a missing value should count as
		 * false.
		 */
		public Boolean isUserAdministratorAuthenticationSetting() {
			return getBooleanValue(KEY_USER_ADMINISTRATOR_AUTHENTICATION_SETTING);
		}

		/**
		 * Holds the flag. The matching number is read separately through autoLogoutTimerValue near
		 * the end of this class.
		 */
		private static final String KEY_AUTO_LOGOUT_TIMER = "autoLogoutTimer";

		/**
		 * Same nullable Boolean contract as the other flag getters. Check the wrapper before
		 * unboxing it.
		 */
		public Boolean isAutoLogoutTimer() {
			return getBooleanValue(KEY_AUTO_LOGOUT_TIMER);
		}

		/**
		 * The key ends in upper-case ACL. The constant's text, not the getter name, decides which
		 * entry is read.
		 */
		private static final String KEY_DEFAULT_DOCUMENT_ACL = "defaultDocumentACL";

		public String getDefaultDocumentACL() {
			return getStringValue(KEY_DEFAULT_DOCUMENT_ACL);
		}

		/**
		 * The three administrator flags that follow share the shape of the user administrator
		 * flag. Their constant names run words together, as in MACHINEADMINISTRATOR, but the key
		 * strings keep camel case.
		 */
		private static final String KEY_MACHINEADMINISTRATOR_AUTHENTICATION_SETTING = "machineAdministratorAuthenticationSetting";

		public Boolean isMachineAdministratorAuthenticationSetting() {
			return getBooleanValue(KEY_MACHINEADMINISTRATOR_AUTHENTICATION_SETTING);
		}

		private static final String KEY_NETWORKADMINISTRATOR_AUTHENTICATION_SETTING = "networkAdministratorAuthenticationSetting";

		public Boolean isNetworkAdministratorAuthenticationSetting() {
			return getBooleanValue(KEY_NETWORKADMINISTRATOR_AUTHENTICATION_SETTING);
		}

		private static final String KEY_DOCUMENTADMINISTRATOR_AUTHENTICATION_SETTING = "documentAdministratorAuthenticationSetting";

		public Boolean isDocumentAdministratorAuthenticationSetting() {
			return getBooleanValue(KEY_DOCUMENTADMINISTRATOR_AUTHENTICATION_SETTING);
		}

		/**
		 * Keys from here on begin with an upper-case letter, unlike the lower-case keys above.
		 * Each spelling is written exactly into its constant and passed as is to the lookup, so do
		 * not normalise the case.
		 */
		private static final String KEY_AUTHUSER_ONCOPY = "AuthUserRestrictionOnCopy";

		/**
		 * The six AuthUser restriction flags, for copy, document box, fax, scanner, printer and
		 * browser, share one prefix and a Boolean result. Adding another function needs one more
		 * constant and getter in the same shape.
		 */
		public Boolean isAuthUserRestrictionOnCopy() {
			return getBooleanValue(KEY_AUTHUSER_ONCOPY);
		}

		private static final String KEY_AUTHUSER_ONDOCUMENTBOX = "AuthUserRestrictionOnDocumentBox";

		public Boolean isAuthUserRestrictionOnDocumentBox() {
			return getBooleanValue(KEY_AUTHUSER_ONDOCUMENTBOX);
		}

		private static final String KEY_AUTHUSER_ONFAX = "AuthUserRestrictionOnFax";

		public Boolean isAuthUserRestrictionOnFax() {
			return getBooleanValue(KEY_AUTHUSER_ONFAX);
		}

		private static final String KEY_AUTHUSER_ONSCANNER = "AuthUserRestrictionOnScanner";

		public Boolean isAuthUserRestrictionOnScanner() {
			return getBooleanValue(KEY_AUTHUSER_ONSCANNER);
		}

		private static final String KEY_AUTHUSER_ONPRINTER = "AuthUserRestrictionOnPrinter";

		public Boolean isAuthUserRestrictionOnPrinter() {
			return getBooleanValue(KEY_AUTHUSER_ONPRINTER);
		}

		private static final String KEY_AUTHUSER_ONBROWSER = "AuthUserRestrictionOnBrowser";

		public Boolean isAuthUserRestrictionOnBrowser() {
			return getBooleanValue(KEY_AUTHUSER_ONBROWSER);
		}

		/**
		 * The counter type and every counter restriction below return String rather than Boolean,
		 * unlike the AuthUser flags, so callers interpret the text themselves.
		 */
		private static final String KEY_OPTIONAL_COUNTER_TYPE = "OptionalCounterType";

		public String getOptionalCounterType() {
			return getStringValue(KEY_OPTIONAL_COUNTER_TYPE);
		}

		/**
		 * The nine OptionalCounter restriction keys cover the six functions listed above plus
		 * Extension1 to Extension3, in that order.
		 */
		private static final String KEY_OPTIONAL_COUNTER_ONCOPY = "OptionalCounterRestrictionOnCopy";

		/**
		 * Plain text lookup. A null result is passed through unchanged, since nothing here
		 * supplies a default.
		 */
		public String getOptionalCounterRestrictionOnCopy() {
			return getStringValue(KEY_OPTIONAL_COUNTER_ONCOPY);
		}

		private static final String KEY_OPTIONAL_COUNTER_ONDOCUMENTBOX = "OptionalCounterRestrictionOnDocumentBox";

		public String getOptionalCounterRestrictionOnDocumentBox() {
			return getStringValue(KEY_OPTIONAL_COUNTER_ONDOCUMENTBOX);
		}

		private static final String KEY_OPTIONAL_COUNTER_ONFAX = "OptionalCounterRestrictionOnFax";

		public String getOptionalCounterRestrictionOnFax() {
			return getStringValue(KEY_OPTIONAL_COUNTER_ONFAX);
		}

		private static final String KEY_OPTIONAL_COUNTER_ONSCANNER = "OptionalCounterRestrictionOnScanner";

		public String getOptionalCounterRestrictionOnScanner() {
			return getStringValue(KEY_OPTIONAL_COUNTER_ONSCANNER);
		}

		private static final String KEY_OPTIONAL_COUNTER_ONPRINTER = "OptionalCounterRestrictionOnPrinter";

		public String getOptionalCounterRestrictionOnPrinter() {
			return getStringValue(KEY_OPTIONAL_COUNTER_ONPRINTER);
		}

		private static final String KEY_OPTIONAL_COUNTER_ONBROWSER = "OptionalCounterRestrictionOnBrowser";

		public String getOptionalCounterRestrictionOnBrowser() {
			return getStringValue(KEY_OPTIONAL_COUNTER_ONBROWSER);
		}

		private static final String KEY_OPTIONAL_COUNTER_ONEXTENSION1 = "OptionalCounterRestrictionOnExtension1";

		/**
		 * The three Extension getters differ only by the trailing digit in their key, and each
		 * digit has its own constant and getter.
		 */
		public String getOptionalCounterRestrictionOnExtension1() {
			return getStringValue(KEY_OPTIONAL_COUNTER_ONEXTENSION1);
		}

		private static final String KEY_OPTIONAL_COUNTER_ONEXTENSION2 = "OptionalCounterRestrictionOnExtension2";

		public String getOptionalCounterRestrictionOnExtension2() {
			return getStringValue(KEY_OPTIONAL_COUNTER_ONEXTENSION2);
		}

		private static final String KEY_OPTIONAL_COUNTER_ONEXTENSION3 = "OptionalCounterRestrictionOnExtension3";

		public String getOptionalCounterRestrictionOnExtension3() {
			return getStringValue(KEY_OPTIONAL_COUNTER_ONEXTENSION3);
		}

		/**
		 * The OptionalKeyCounter group repeats the same nine suffixes as the OptionalCounter
		 * group. Only the prefix differs, so keep the two groups aligned when adding a function.
		 */
		private static final String KEY_OPTIONAL_KEYCOUNTER_ONCOPY = "OptionalKeyCounterRestrictionOnCopy";

		public String getOptionalKeyCounterRestrictionOnCopy() {
			return getStringValue(KEY_OPTIONAL_KEYCOUNTER_ONCOPY);
		}

		private static final String KEY_OPTIONAL_KEYCOUNTER_ONDOCUMENTBOX = "OptionalKeyCounterRestrictionOnDocumentBox";

		public String getOptionalKeyCounterRestrictionOnDocumentBox() {
			return getStringValue(KEY_OPTIONAL_KEYCOUNTER_ONDOCUMENTBOX);
		}

		private static final String KEY_OPTIONAL_KEYCOUNTER_ONFAX = "OptionalKeyCounterRestrictionOnFax";

		public String getOptionalKeyCounterRestrictionOnFax() {
			return getStringValue(KEY_OPTIONAL_KEYCOUNTER_ONFAX);
		}

		private static final String KEY_OPTIONAL_KEYCOUNTER_ONSCANNER = "OptionalKeyCounterRestrictionOnScanner";

		public String getOptionalKeyCounterRestrictionOnScanner() {
			return getStringValue(KEY_OPTIONAL_KEYCOUNTER_ONSCANNER);
		}

		private static final String KEY_OPTIONAL_KEYCOUNTER_ONPRINTER = "OptionalKeyCounterRestrictionOnPrinter";

		public String getOptionalKeyCounterRestrictionOnPrinter() {
			return getStringValue(KEY_OPTIONAL_KEYCOUNTER_ONPRINTER);
		}

		private static final String KEY_OPTIONAL_KEYCOUNTER_ONBROWSER = "OptionalKeyCounterRestrictionOnBrowser";

		public String getOptionalKeyCounterRestrictionOnBrowser() {
			return getStringValue(KEY_OPTIONAL_KEYCOUNTER_ONBROWSER);
		}

		private static final String KEY_OPTIONAL_KEYCOUNTER_ONEXTENSION1 = "OptionalKeyCounterRestrictionOnExtension1";

		public String getOptionalKeyCounterRestrictionOnExtension1() {
			return getStringValue(KEY_OPTIONAL_KEYCOUNTER_ONEXTENSION1);
		}

		private static final String KEY_OPTIONAL_KEYCOUNTER_ONEXTENSION2 = "OptionalKeyCounterRestrictionOnExtension2";

		public String getOptionalKeyCounterRestrictionOnExtension2() {
			return getStringValue(KEY_OPTIONAL_KEYCOUNTER_ONEXTENSION2);
		}

		private static final String KEY_OPTIONAL_KEYCOUNTER_ONEXTENSION3 = "OptionalKeyCounterRestrictionOnExtension3";

		public String getOptionalKeyCounterRestrictionOnExtension3() {
			return getStringValue(KEY_OPTIONAL_KEYCOUNTER_ONEXTENSION3);
		}

		/**
		 * The OptionalExtensionExternalDevice group uses the same nine suffixes again, all as text
		 * values.
		 */
		private static final String KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONCOPY = "OptionalExtensionExternalDeviceRestrictionOnCopy";

		public String getOptionalExtensionExternalDeviceRestrictionOnCopy() {
			return getStringValue(KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONCOPY);
		}

		private static final String KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONDOCUMENTBOX = "OptionalExtensionExternalDeviceRestrictionOnDocumentBox";

		public String getOptionalExtensionExternalDeviceRestrictionOnDocumentBox() {
			return getStringValue(KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONDOCUMENTBOX);
		}

		private static final String KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONFAX = "OptionalExtensionExternalDeviceRestrictionOnFax";

		public String getOptionalExtensionExternalDeviceRestrictionOnFax() {
			return getStringValue(KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONFAX);
		}

		private static final String KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONSCANNER = "OptionalExtensionExternalDeviceRestrictionOnScanner";

		public String getOptionalExtensionExternalDeviceRestrictionOnScanner() {
			return getStringValue(KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONSCANNER);
		}

		private static final String KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONPRINTER = "OptionalExtensionExternalDeviceRestrictionOnPrinter";

		public String getOptionalExtensionExternalDeviceRestrictionOnPrinter() {
			return getStringValue(KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONPRINTER);
		}

		private static final String KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONBROWSER = "OptionalExtensionExternalDeviceRestrictionOnBrowser";

		public String getOptionalExtensionExternalDeviceRestrictionOnBrowser() {
			return getStringValue(KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONBROWSER);
		}

		private static final String KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONEXTENSION1 = "OptionalExtensionExternalDeviceRestrictionOnExtension1";

		public String getOptionalExtensionExternalDeviceRestrictionOnExtension1() {
			return getStringValue(KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONEXTENSION1);
		}

		private static final String KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONEXTENSION2 = "OptionalExtensionExternalDeviceRestrictionOnExtension2";

		public String getOptionalExtensionExternalDeviceRestrictionOnExtension2() {
			return getStringValue(KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONEXTENSION2);
		}

		private static final String KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONEXTENSION3 = "OptionalExtensionExternalDeviceRestrictionOnExtension3";

		public String getOptionalExtensionExternalDeviceRestrictionOnExtension3() {
			return getStringValue(KEY_OPTIONAL_EXTENSION_EXTERNALDEVICE_ONEXTENSION3);
		}

		/**
		 * The NT authentication group splits copy into five variants (Mono, Single, Two, Full,
		 * Auto) and printer into three. It then covers document box, fax, scanner, browser,
		 * Extension1 to Extension3 and SDKJ1, sixteen keys in all.
		 */
		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONCOPYMONO = "OptionalFuncNTAuthenticationGroup1RestrictionOnCopyMono";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnCopyMono() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONCOPYMONO);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONCOPYSINGLE = "OptionalFuncNTAuthenticationGroup1RestrictionOnCopySingle";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnCopySingle() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONCOPYSINGLE);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONCOPYTWO = "OptionalFuncNTAuthenticationGroup1RestrictionOnCopyTwo";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnCopyTwo() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONCOPYTWO);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONCOPYFULL = "OptionalFuncNTAuthenticationGroup1RestrictionOnCopyFull";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnCopyFull() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONCOPYFULL);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONCOPYAUTO = "OptionalFuncNTAuthenticationGroup1RestrictionOnCopyAuto";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnCopyAuto() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONCOPYAUTO);
		}

		/**
		 * The printer variants appear as Mono, Full, Two, not in the copy order. Lookup is by key,
		 * so declaration order has no effect on results.
		 */
		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONPRINTERMONO = "OptionalFuncNTAuthenticationGroup1RestrictionOnPrinterMono";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnPrinterMono() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONPRINTERMONO);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONPRINTERFULL = "OptionalFuncNTAuthenticationGroup1RestrictionOnPrinterFull";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnPrinterFull() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONPRINTERFULL);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONPRINTERTWO = "OptionalFuncNTAuthenticationGroup1RestrictionOnPrinterTwo";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnPrinterTwo() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONPRINTERTWO);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONDOCUMENTBOX = "OptionalFuncNTAuthenticationGroup1RestrictionOnDocumentBox";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnDocumentBox() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONDOCUMENTBOX);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONFAX = "OptionalFuncNTAuthenticationGroup1RestrictionOnFax";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnFax() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONFAX);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONSCANNER = "OptionalFuncNTAuthenticationGroup1RestrictionOnScanner";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnScanner() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONSCANNER);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONBROWSER = "OptionalFuncNTAuthenticationGroup1RestrictionOnBrowser";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnBrowser() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONBROWSER);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONEXTENSION1 = "OptionalFuncNTAuthenticationGroup1RestrictionOnExtension1";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnExtension1() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONEXTENSION1);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONEXTENSION2 = "OptionalFuncNTAuthenticationGroup1RestrictionOnExtension2";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnExtension2() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONEXTENSION2);
		}

		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONEXTENSION3 = "OptionalFuncNTAuthenticationGroup1RestrictionOnExtension3";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnExtension3() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONEXTENSION3);
		}

		/**
		 * The last key of the NT authentication group. From the next key on, the prefix changes
		 * from OptionalFunc to OptionFunc.
		 */
		private static final String KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONSDKJ1 = "OptionalFuncNTAuthenticationGroup1RestrictionOnSDKJ1";

		public String getOptionalFuncNTAuthenticationGroup1RestrictionOnSDKJ1() {
			return getStringValue(KEY_OPTIONAL_FUNC_NTAUTHENTICATION_GROUP1_ONSDKJ1);
		}

		/**
		 * The key string contains an underscore, which the constant and getter names keep. Because
		 * of the OptionFunc prefix, these keys cannot be built by pattern from the earlier groups.
		 */
		private static final String KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_SDKJ_AUTHENTICATION_METHOD = "OptionFuncSDKJ1RestrictionOnExtensionJ_SDKJAuthenticationMethod";

		public String getOptionFuncSDKJ1RestrictionOnExtensionJ_SDKJAuthenticationMethod() {
			return getStringValue(KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_SDKJ_AUTHENTICATION_METHOD);
		}

		/**
		 * The five ExtensionJ settings that follow share the
		 * OptionFuncSDKJ1RestrictionOnExtensionJ_ prefix and differ only after the underscore.
		 */
		private static final String KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_USERCODE_USE_SETTING = "OptionFuncSDKJ1RestrictionOnExtensionJ_UserCodeUseSetting";

		public String getOptionFuncSDKJ1RestrictionOnExtensionJ_UserCodeUseSetting() {
			return getStringValue(KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_USERCODE_USE_SETTING);
		}

		private static final String KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_KEYCOUNTER_USE_SETTING = "OptionFuncSDKJ1RestrictionOnExtensionJ_KeyCounterUseSetting";

		public String getOptionFuncSDKJ1RestrictionOnExtensionJ_KeyCounterUseSetting() {
			return getStringValue(KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_KEYCOUNTER_USE_SETTING);
		}

		private static final String KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_EXTERNAL_ACCOUNTING_DEVICE_USE_SETTING = "OptionFuncSDKJ1RestrictionOnExtensionJ_ExternalAccountingDeviceUseSetting";

		public String getOptionFuncSDKJ1RestrictionOnExtensionJ_ExternalAccountingDeviceUseSetting() {
			return getStringValue(KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_EXTERNAL_ACCOUNTING_DEVICE_USE_SETTING);
		}

		private static final String KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_EXPANDED_EXTERNAL_DEVICE_USE_SETTING = "OptionFuncSDKJ1RestrictionOnExtensionJ_ExpandedExternalDeviceUseSetting";

		public String getOptionFuncSDKJ1RestrictionOnExtensionJ_ExpandedExternalDeviceUseSetting() {
			return getStringValue(KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_EXPANDED_EXTERNAL_DEVICE_USE_SETTING);
		}

		private static final String KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_EXTENSIONJ_USER_LIMIT = "OptionFuncSDKJ1RestrictionOnExtensionJ_ExtensionJUserLimit";

		/**
		 * Returned as text, even though its name reads like a limit. Any numeric parsing is left
		 * to the caller.
		 */
		public String getOptionFuncSDKJ1RestrictionOnExtensionJ_ExtensionJUserLimit() {
			return getStringValue(KEY_OPTION_FUNC_SDKJ1_ONEXTENSIONJ_EXTENSIONJ_USER_LIMIT);
		}

		/**
		 * A single text entry outside the ExtensionJ restriction prefix, read the same way as the
		 * others.
		 */
		private static final String KEY_OPTION_FUNC_SDKJ1_PRODUCTID = "OptionFuncSDKJ1ProductID";

		public String getOptionFuncSDKJ1ProductID() {
			return getStringValue(KEY_OPTION_FUNC_SDKJ1_PRODUCTID);
		}

		/**
		 * Numeric counterpart to the autoLogoutTimer flag. It uses a lower-case key, matching the
		 * flag's key.
		 */
		private static final String KEY_AUTO_LOGOUT_TIMER_VALUE = "autoLogoutTimerValue";

		/**
		 * Returns an Integer wrapper, so check for null before using it in arithmetic or assigning
		 * it to an int.
		 */
		public Integer getAutoLogoutTimerValue() {
			return getNumberValue(KEY_AUTO_LOGOUT_TIMER_VALUE);
		}

		/**
		 * This key begins with an upper-case letter, unlike autoLogoutTimerValue just above. Keep
		 * each spelling exactly as written.
		 */
		private static final String KEY_AUTHENTICATION_TIMEOUT_VALUE = "AuthenticationTimeoutValue";

		/**
		 * Uses the same numeric helper as the auto-logout value. Any conversion from the stored
		 * map value to Integer happens inside getNumberValue, not here.
		 */
		public Integer getAuthenticationTimeoutValue() {
			return getNumberValue(KEY_AUTHENTICATION_TIMEOUT_VALUE);
		}
	}
}
