package jp.co.velralio.advop.cats.resources;

public class JobDeleteRequest extends Resource {

	/**
	 * One job, sent as the line "job_id,rsv_id".
	 */
	public static class Request {
		/**
		 * No constructor or setters: callers assign both fields directly, and both start at 0.
		 */
		public int job_id;
		public int rsv_id;
	}
}
