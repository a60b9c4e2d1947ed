/*
 * Reads the message's fields out of the map it was built on, looking up the key and casting on
 * every getter call, with nothing cached. Numeric getters cast to Number and call intValue, so
 * they accept the Double of a parsed map or the Integer of a Java one; a missing key throws
 * NullPointerException.
 */
package jp.co.velralio.advop.cats.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Start (message_kind 0) or end of an import of all settings, as sent by the device.
 */
public class PrefsImportMsg extends ResourceMap {

	private static final long serialVersionUID = 1L;

	private static final String KEY_MESSAGE_KIND = "message_kind";
	private static final String KEY_MODULE_ID = "module_id";
	private static final String KEY_REQUEST_KIND = "request_kind";
	private static final String KEY_VERSION = "version";
	private static final String KEY_MODE = "mode";

	public PrefsImportMsg(HashMap<String, Object> data) {
		super(data);
	}

	public int getMsgKind() {
		return ((Number) data.get(KEY_MESSAGE_KIND)).intValue();
	}

	public int getModuleID() {
		return ((Number) data.get(KEY_MODULE_ID)).intValue();
	}

	public int getRequestKind() {
		return ((Number) data.get(KEY_REQUEST_KIND)).intValue();
	}

	@SuppressWarnings("unchecked")
	public PrefsVersion getVersion() {
		// Builds a new PrefsVersion over the nested map on each call; a missing "version" leaves
		// it holding null, so its getters then throw.
		return new PrefsVersion((Map<String, Object>) data.get(KEY_VERSION));
	}

	public int getMode() {
		return ((Number) data.get(KEY_MODE)).intValue();
	}
}
