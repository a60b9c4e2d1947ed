package jp.co.velralio.advop.cats.resources;

import java.util.HashMap;

/**
 * Request from the device to export settings (or their resources or resource versions, by
 * export_target) into folder_path.
 */
public class PrefsExportRequest extends ResourceMap {

	private static final long serialVersionUID = 1L;

	private static final String KEY_MODULE_ID = "module_id";
	private static final String KEY_REQUEST_ID = "request_id";
	private static final String KEY_REQUEST_KIND = "request_kind";
	private static final String KEY_EXPORT_TARGET = "export_target";
	private static final String KEY_FOLDER_PATH = "folder_path";
	private static final String KEY_LANGUAGE_KIND = "language_kind";
	private static final String KEY_IF_VERSION_MAJOR = "if_version_major";
	private static final String KEY_IF_VERSION_MINOR = "if_version_minor";
	private static final String KEY_FILE_VERSION_MAJOR = "file_version_major";
	private static final String KEY_FILE_VERSION_MINOR = "file_version_minor";

	public PrefsExportRequest(HashMap<String, Object> data) {
		super(data);
	}

	public int getModuleId() {
		// Every int getter here throws NullPointerException when its key is absent, and
		// ClassCastException when the value is not a number.
		return ((Number) data.get(KEY_MODULE_ID)).intValue();
	}

	public int getRequestId() {
		return ((Number) data.get(KEY_REQUEST_ID)).intValue();
	}

	public int getRequestKind() {
		return ((Number) data.get(KEY_REQUEST_KIND)).intValue();
	}

	/**
	 * A 32-bit flag set that may have its top bit set (0x80000001): narrowed through long, so a
	 * Double above Integer.MAX_VALUE keeps its bits.
	 */
	public int getExportTarget() {
		// For example, 2147483649.0 gives the long 2147483649 and then the int -2147483647.
		// Calling intValue directly would clamp it to 2147483647.
		return (int) ((Number) data.get(KEY_EXPORT_TARGET)).longValue();
	}

	public String getFolderPath() {
		// Null when folder_path is absent. A non-string value throws ClassCastException.
		return (String) data.get(KEY_FOLDER_PATH);
	}

	public int getLanguageKind() {
		return ((Number) data.get(KEY_LANGUAGE_KIND)).intValue();
	}

	public int getIfVersionMajor() {
		// Read as given. Nothing here compares the version against any supported range.
		return ((Number) data.get(KEY_IF_VERSION_MAJOR)).intValue();
	}

	public int getIfVersionMinor() {
		return ((Number) data.get(KEY_IF_VERSION_MINOR)).intValue();
	}

	public int getFileVersionMajor() {
		return ((Number) data.get(KEY_FILE_VERSION_MAJOR)).intValue();
	}

	public int getFileVersionMinor() {
		return ((Number) data.get(KEY_FILE_VERSION_MINOR)).intValue();
	}
}
