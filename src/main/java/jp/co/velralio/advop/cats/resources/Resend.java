/*
 * Exposes resend_num only for reading, and resend only through a setter.
 */
package jp.co.velralio.advop.cats.resources;

public class Resend extends Resource {

	private int resend_num;
	private int resend;

	public int getResend_num() {
		return resend_num;
	}

	public void setResend(int resend) {
		this.resend = resend;
	}
}
