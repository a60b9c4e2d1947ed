package jp.co.velralio.advop.remotecontrolservice.webapi;

import java.util.List;

/**
 * This class shows results of authentication.
 */
public class AuthenticationResponse {

	// parameters
	public SuccessResult successResult;
	/**
	 * As AuthenticationClient fills these, at most one is non-null, and both null means a
	 * connection failure. The result classes are inner classes, so they are created through an
	 * instance, as response.new SuccessResult().
	 */
	public FailureResult failureResult;

	/**
	 * This class shows the content when the authentication check succeeds.
	 */
	public class SuccessResult {

		/** Authentication user */
		public String userId;

		/** Operation permission of authentication user. */
		public List<String> roles;
	}

	/**
	 * This class shows the content when the authentication check fails.
	 */
	public class FailureResult {
		/** Status code (HTTP status code). */
		public int statusCode;

		/**
		 * Message describing the reason of failed.
		 */
		public String message;

		/**
		 * Error message ID.
		 */
		public String messageId;
	}
}
