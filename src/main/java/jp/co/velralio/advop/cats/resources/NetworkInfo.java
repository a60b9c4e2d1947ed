package jp.co.velralio.advop.cats.resources;

import java.util.HashMap;

/**
 * Reply of system/get_machine_network_info, the map under "network_info".
 */
public class NetworkInfo extends ResourceMap {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the given map itself, so later changes to that map show here.
	 */
	public NetworkInfo(HashMap<String, Object> data) {
		super(data);
	}
}
