package jp.co.velralio.advop.cats.resources.command;

/**
 * Answer sent back to CATS by CatsClient.setIntShiftAns, each value under its field name.
 */
public class IntShiftAns {

	private int id;
	private int stop_unit;
	private int result;

	public int getId() {
		return id;
	}

	/**
	 * The "Raw" getters return the stored int as it is, with no mapping to any named value.
	 */
	public int getStopUnitRaw() {
		return stop_unit;
	}

	public int getResultRaw() {
		return result;
	}
}
