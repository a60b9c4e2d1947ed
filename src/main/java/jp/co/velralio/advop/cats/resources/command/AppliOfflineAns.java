package jp.co.velralio.advop.cats.resources.command;

/**
 * Answer sent back to CATS by CatsClient.setAppliOfflineAns, each value under its field name.
 */
public class AppliOfflineAns {

	private int id;
	private int mode;
	private int appli_kind;
	private int ans;

	public int getId() {
		return id;
	}

	/**
	 * The "Raw" getters return the stored int as it is, with no mapping to named values.
	 */
	public int getModeRaw() {
		return mode;
	}

	public int getAppliKindRaw() {
		return appli_kind;
	}

	public int getAnsRaw() {
		return ans;
	}
}
