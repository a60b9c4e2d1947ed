package jp.co.velralio.advop.cats.resources;

/**
 * Reply of system/do_apl_offline, under "do_apl_offline".
 */
public class AppliOfflineExecute extends Resource {

	/**
	 * 0 is success.
	 */
	private int result;

	/**
	 * Stays 0 when the reply has no "result" member, which reads the same as success.
	 */
	public int getResult() {
		return result;
	}
}
