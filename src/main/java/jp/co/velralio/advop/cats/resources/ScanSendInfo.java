/*
 * Carries the resend object nested in scan_sendinfo; null when absent.
 */
package jp.co.velralio.advop.cats.resources;

public class ScanSendInfo extends Resource {

	private Resend resend;

	public Resend getResend() {
		return resend;
	}
}
