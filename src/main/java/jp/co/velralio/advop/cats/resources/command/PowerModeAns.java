package jp.co.velralio.advop.cats.resources.command;

/**
 * Answer sent back to CATS by CatsClient.setPowerModeAns, each value under its field name.
 */
public class PowerModeAns {

	private int id;
	private int save_mode;
	private int ans;

	public int getId() {
		return id;
	}

	/**
	 * The "Raw" getters return the stored int unchanged, with no mapping applied.
	 */
	public int getSaveModeRaw() {
		return save_mode;
	}

	public int getAnsRaw() {
		return ans;
	}
}
