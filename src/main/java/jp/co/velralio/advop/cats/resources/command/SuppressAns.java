package jp.co.velralio.advop.cats.resources.command;

/**
 * Answer sent back to CATS by CatsClient.setSuppressAns, each value under its field name.
 */
public class SuppressAns {

	private int id;
	private int mode;
	private int detail_info;

	public int getId() {
		return id;
	}

	/**
	 * Returns the stored int unchanged, with no mapping to named modes.
	 */
	public int getModeRaw() {
		return mode;
	}

	public int getDetailInfo() {
		return detail_info;
	}
}
