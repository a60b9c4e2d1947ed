package jp.co.velralio.advop.cats.resources;

/**
 * Reply of spparam/machine_info, under "machine_info".
 */
public class MachineInfo extends Resource {

	private String machine_serial;

	/**
	 * Null when the reply has no machine_serial member.
	 */
	public String getMachineSerial() {
		return machine_serial;
	}
}
