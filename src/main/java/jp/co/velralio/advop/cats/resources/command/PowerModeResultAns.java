package jp.co.velralio.advop.cats.resources.command;

/**
 * Answer sent back to CATS by CatsClient.setPowerModeResultAns, each value under its field name.
 */
public class PowerModeResultAns {

	private int id;
	private int save_mode;
	private int result;

	public int getId() {
		return id;
	}

	/**
	 * The "Raw" getters return the stored int as it is, with no mapping to any named value.
	 */
	public int getSaveModeRaw() {
		return save_mode;
	}

	public int getResultRaw() {
		return result;
	}
}
