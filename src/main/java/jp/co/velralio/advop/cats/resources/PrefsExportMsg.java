package jp.co.velralio.advop.cats.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Start (message_kind 0) or end of an export of all settings, as sent by the device.
 */
public class PrefsExportMsg extends ResourceMap {

	private static final long serialVersionUID = 1L;

	private static final String KEY_MESSAGE_KIND = "message_kind";
	private static final String KEY_MODULE_ID = "module_id";
	private static final String KEY_REQUEST_KIND = "request_kind";
	private static final String KEY_VERSION = "version";
	private static final String KEY_EXPORT_TARGET = "export_target";
	private static final String KEY_MODE = "mode";

	public PrefsExportMsg(HashMap<String, Object> data) {
		super(data);
	}

	public int getMsgKind() {
		// Read through Number so both Double and Integer work. A missing key throws
		// NullPointerException.
		return ((Number) data.get(KEY_MESSAGE_KIND)).intValue();
	}

	public int getModuleID() {
		return ((Number) data.get(KEY_MODULE_ID)).intValue();
	}

	public int getReqKind() {
		return ((Number) data.get(KEY_REQUEST_KIND)).intValue();
	}

	@SuppressWarnings("unchecked")
	public PrefsVersion getVersion() {
		// Builds a new view on every call. A missing "version" gives a PrefsVersion whose getters
		// throw NullPointerException.
		return new PrefsVersion((Map<String, Object>) data.get(KEY_VERSION));
	}

	/**
	 * A 32-bit flag set that may have its top bit set (0xC0000010): narrowed through long, so a
	 * Double above Integer.MAX_VALUE keeps its bits.
	 */
	public int getTarget() {
		// For example, 3221225488.0 gives the long 3221225488 and then the int -1073741808, bits
		// 0xC0000010.
		return (int) ((Number) data.get(KEY_EXPORT_TARGET)).longValue();
	}

	public int getMode() {
		// Truncates a Double, so 1.9 reads as 1.
		return ((Number) data.get(KEY_MODE)).intValue();
	}
}
