/*
 * Wraps the reply's mail_sendinfo object, which Gson leaves null when absent.
 */
package jp.co.velralio.advop.cats.resources;

/**
 * Whole reply of mailparam/sendinfo.
 */
public class MailParam extends Resource {

	private MailSendInfo mail_sendinfo;

	public MailSendInfo getMail_sendinfo() {
		return mail_sendinfo;
	}
}
