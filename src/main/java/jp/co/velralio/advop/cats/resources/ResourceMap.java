package jp.co.velralio.advop.cats.resources;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base of the resources that arrive as a plain map. Numbers in it are Double when the map was
 * parsed from JSON and Integer when a Java map was put straight into an Intent.
 */
public abstract class ResourceMap implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as given, not copied.
	 */
	protected HashMap<String, Object> data;

	public ResourceMap(HashMap<String, Object> data) {
		this.data = data;
	}

	/**
	 * Returns the held map itself, so a change made through it shows in every getter.
	 */
	public HashMap<String, Object> getData() {
		return data;
	}

	/**
	 * Always false here. A subclass overrides this to report otherwise.
	 */
	public boolean isSticky() {
		return false;
	}
}
