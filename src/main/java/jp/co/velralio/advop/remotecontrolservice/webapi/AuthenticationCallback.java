package jp.co.velralio.advop.remotecontrolservice.webapi;

/**
 * Exactly one of these three methods is called for each doAuthentication call. The call is always
 * posted through the Handler given to doAuthentication, so it runs on that Handler's thread.
 */
public interface AuthenticationCallback {
	// Definition of callback to describe authentication.
	/**
	 * This method is called when the authentication succeeded.
	 *
	 * @param successResult
	 *            Result of authentication to success.
	 */
	void onSuccess(AuthenticationResponse.SuccessResult successResult);

	/**
	 * This method is called when the authentication failed.
	 *
	 * @param failureResult
	 *            Result of authentication to failure.
	 */
	void onFailure(AuthenticationResponse.FailureResult failureResult);

	/**
	 * This method is called when the connection for authentication failed.
	 */
    void onConnectionFailed();
}
