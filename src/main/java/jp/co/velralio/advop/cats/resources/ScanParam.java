/*
 * Wraps the reply's scan_sendinfo object, which Gson leaves null when absent.
 */
package jp.co.velralio.advop.cats.resources;

/**
 * Whole reply of scanparam/sendinfo.
 */
public class ScanParam extends Resource {

	private ScanSendInfo scan_sendinfo;

	public ScanSendInfo getScan_sendinfo() {
		return scan_sendinfo;
	}
}
