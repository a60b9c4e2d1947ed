/*
 * Wraps a string-keyed map holding a numeric result code and reason code under the keys "result"
 * and "reason". The constructor hands the map to ResourceMap, which exposes it as data. Setters
 * store Double values, and getters cast entries back to Double before truncating them to int, so
 * the two stay compatible.
 */
package jp.co.velralio.advop.cats.resources;

import java.util.HashMap;

public class PullFwUpdateResult extends ResourceMap {

	private static final long serialVersionUID = 1L;

	// Resource Key
	private static final String KEY_REASON = "reason";
	private static final String KEY_RESULT = "result";

	/**
	 * Result codes compared against getResult(): 0 means failure and 1 means success.
	 */
	public static final int VALUE_RESULT_FAIL = 0;
	public static final int VALUE_RESULT_SUCCESS = 1;

	/**
	 * Reason codes 0 to 15 that getReason() is expected to return; nothing here checks that a
	 * stored reason falls within this range.
	 */
	public static final int VALUE_REASON_DEFAULT = 0;
	public static final int VALUE_REASON_NO_FAILURE = 1;
	public static final int VALUE_REASON_FORBIDDEN = 2;
	public static final int VALUE_REASON_NO_HDD = 3;
	public static final int VALUE_REASON_NEW_VERSION = 4;
	public static final int VALUE_REASON_FAIL_OFFLINE = 5;
	public static final int VALUE_REASON_RCV_PATH_ERR = 6;
	public static final int VALUE_REASON_NETWORK_ERR = 7;
	public static final int VALUE_REASON_AT_RMT_FORBIDDEN = 8;
	public static final int VALUE_REASON_FAILURE_OTHER = 9;
	public static final int VALUE_REASON_PKG_RCV_FAIL = 10;
	public static final int VALUE_REASON_PKG_FAIL_UPDATE = 11;
	public static final int VALUE_REASON_PKG_INVALID_DATA = 12;
	public static final int VALUE_REASON_PKG_TIME_OVER = 13;
	public static final int VALUE_REASON_USER_CANCEL = 14;
	public static final int VALUE_REASON_CUSTUM_FW = 15;



	/**
	 * Get resource name
	 *
	 * @return resource name
	 */
	public static String getResourceName() {
		// Returns "PullFwUpdateResult", the simple name without the package.
		return PullFwUpdateResult.class.getSimpleName();
	}

	/**
	 * constructor
	 *
	 * @param data
	 *            Reference Map
	 */
	public PullFwUpdateResult(HashMap<String, Object> data) {
		super(data);
	}

	@Override
	public boolean isSticky() {
		return true;
	}

	public int getReason() {
		// Throws NullPointerException when data or the entry is missing, and ClassCastException
		// for any boxed type other than Double, for example an Integer. A stored 3.0 yields 3
		// (VALUE_REASON_NO_HDD), and fractions are truncated toward zero.
		return (int) ((Double) data.get(KEY_REASON)).doubleValue();
	}

	public int getResult() {
		return (int) ((Double) data.get(KEY_RESULT)).doubleValue();
	}

	/**
	 * Takes a double so the boxed value is a Double, the only type the getter can cast back;
	 * setReason(7) stores 7.0.
	 */
	public void setReason(double reason) {
		// The write is skipped silently when the map is null, whereas the getters would throw in
		// that case.
		if (data != null) {
			data.put(KEY_REASON, reason);
		}
	}

	public void setResult(double result) {
		if (data != null) {
			data.put(KEY_RESULT, result);
		}
	}

	@Override
	public String toString() {
		return "PullFwUpdateResult[" + data.toString() + "]";
	}
}
