package jp.co.velralio.advop.cats.resources;

import java.util.Map;

/**
 * The "version" map inside a prefs message. A map parsed by Gson holds its inner maps as its own
 * Map type, not HashMap.
 */
public class PrefsVersion {

	private static final String KEY_MAJOR = "major";
	private static final String KEY_MINOR = "minor";

	private final Map<String, Object> data;

	public PrefsVersion(Map<String, Object> data) {
		// Held as given, not copied. A null map makes both getters throw NullPointerException.
		this.data = data;
	}

	public int getMajor() {
		// A Double such as 2.0 becomes 2, and a missing key throws.
		return ((Number) data.get(KEY_MAJOR)).intValue();
	}

	public int getMinor() {
		return ((Number) data.get(KEY_MINOR)).intValue();
	}
}
