/*
 * Exposes machine_destination as an int, 0 when absent, and ext_info as an untyped map, null when
 * absent.
 */
package jp.co.velralio.advop.cats.resources;

import java.util.HashMap;

/**
 * Reply of system/sysconfig, under "sysconfig".
 */
public class Sysconfig extends Resource {

	private int machine_destination;
	private HashMap<String, Object> ext_info;

	public int getMachine_destination() {
		return machine_destination;
	}

	public HashMap<String, Object> getExtInfo() {
		return ext_info;
	}
}
