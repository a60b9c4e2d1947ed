package jp.co.velralio.advop.remotecontrolservice.webapi;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.advop.remotecontrolservice.webapi.common.ApiClient;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.GenericJsonDecoder;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.InvalidResponseException;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.Request;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.RequestHeader;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.Response;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.Utils;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.client.BasicRestContext;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.client.RestContext;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.client.RestResponse;

/*!
 * <code>AuthenticationClient</code> class use to obtain authentication
 * information to check the identification of user and service personnel.
 * If the checking successes to get an authentication, the user of
 * Remote-Control-Service is permitted to link.
 */
public class AuthenticationClient extends ApiClient {
	private static final String TAG = "RCS:AuthClient";

	public AuthenticationClient() {
		super();
	}

	/**
	 * @param restContext
	 */
	public AuthenticationClient(RestContext restContext) {
		super(restContext);
	}

    // host
	private static final String HOST_NAME = "gw.machine.address";
	// http/https port
	private static final int PORT_HTTP = 54080;
	private static final int PORT_HTTPS = 54443;
	// protocol
	private static final String USE_PROTOCOL_HTTP = "http";
	private static final String USE_PROTOCOL_HTTPS = "https";
	// user authentication method
	private static final String USER_AUTHENTICATION_METHOD_OFF = "off";
	private static final String USER_AUTHENTICATION_METHOD_USERCODE = "usercode";
	// requested url
	private static final String REST_PATH_PROPERTY_AUTH = "/rws/property/auth";
	private static final String REST_PATH_ADMIN_AUTH_REQUEST = "/rws/system/auth/adminAuthRequest";
	private static final String REST_PATH_USER_AUTH_REQUEST = "/rws/system/auth/userAuthRequest";
	// header information
	private static final Map<String, String> sHttpHeaders;
	private static final Map<String, String> sHttpsHeaders;

	static {
		// The two fixed header sets differ only in the Host port, so Host always names the port of
		// the protocol in use: 54080 for http, 54443 for https. Both send the same
		// X-SS-Authorization value.
		sHttpHeaders = new HashMap<String, String>();
		sHttpHeaders.put("Host", HOST_NAME + ":" + PORT_HTTP);
		sHttpHeaders.put("X-SS-Authorization", "JExvY2FsU3lzdGVtATo=");
		sHttpsHeaders = new HashMap<String, String>();
		sHttpsHeaders.put("Host", HOST_NAME + ":" + PORT_HTTPS);
		sHttpsHeaders.put("X-SS-Authorization", "JExvY2FsU3lzdGVtATo=");
	}

	/**
	 * create header information that builds local system user.
	 *
	 * @param accessProtocol
	 * @return
	 */
	private static RequestHeader createHeaderWithLocalSystemUser(
			String accessProtocol) {
		// build header information
		RequestHeader header = new RequestHeader();
		// Only the exact string "https" selects the HTTPS headers. Any other value, null included,
		// gets the HTTP ones.
		if (USE_PROTOCOL_HTTPS.equals(accessProtocol)) {
			header.putAll(sHttpsHeaders);
		} else {
			header.putAll(sHttpHeaders);
		}
		return header;
	}

	/**
	 * get authentication information of administrator.
	 *
	 * @param userId
	 * @param password
	 * @return
	 */
	private static AuthenticationResponse getAdminAuth(String userId,
			String password) {
		// Only an IOException can reach this catch, because adminAuthRequest turns an
		// InvalidResponseException into a failureResult. On IOException both results stay null,
		// and doAuthentication reports that as onConnectionFailed.
		AuthenticationResponse authenticationResponce;
		try {
			authenticationResponce = adminAuthRequest(userId, password);
			Log.i(TAG, "admin auth request success.");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "admin login connected failed. : " + e.getMessage());
			authenticationResponce = new AuthenticationResponse();
			authenticationResponce.successResult = null;
			authenticationResponce.failureResult = null;
		}
		return authenticationResponce;
	}

	/**
	 * get authentication information of general user.
	 *
	 * @param userId
	 * @param password
	 * @param extCredential
	 * @return authentication response
	 */
	private static AuthenticationResponse getUserAuth(String userId,
			String password, String extCredential) {
		// This has the same contract as getAdminAuth: a server error comes back as failureResult,
		// and a connection error as a response with both results null.
		AuthenticationResponse authenticationResponce;
		try {
			authenticationResponce = userAuthRequest(userId, password, extCredential);
			Log.i(TAG, "user auth request success.");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "user login connected failed. : " + e.getMessage());
			authenticationResponce = new AuthenticationResponse();
			authenticationResponce.successResult = null;
			authenticationResponce.failureResult = null;
		}
		return authenticationResponce;
	}

	/**
	 * get authentication information of user and check limitation of function
	 * setting of administrator (that received from the device API)
	 *
	 * @param context(user login)
	 * @param userId
	 * @param password
	 * @param extCredential
	 * @return authentication response
	 */
	private static AuthenticationResponse getUserLimitFunc(Context context,
			String userId, String password, String extCredential) {
		// intent CER_SETTING_SYS to get user authentication
		// default limit_func_sys = 0 (admin permit)
		int limit_func_sys = CerSettingReceiveState.getCerSetting(context
				.getApplicationContext());
		Log.i(TAG,
				"[UserLimitFunc] limit_func_sys : "
						+ Integer.toBinaryString(limit_func_sys));

		AuthenticationResponse authenticationResponce;
		// Bit 0x10 alone decides the route here. For example, 0x12 (binary 10010) goes to user
		// authentication and 0x0F goes to admin authentication. 0, which is also returned when no
		// setting broadcast exists, goes to admin authentication.
		if ((limit_func_sys & 0x10) != 0) {
			// check user authorization
			authenticationResponce = getUserAuth(userId, password, extCredential);
		} else {
			// check admin authorization
			authenticationResponce = getAdminAuth(userId, password);
		}
		return authenticationResponce;
	}

	/**
	 * get authentication information of user and check limitation of function
	 * setting of administrator (that received from the device API)
	 *
	 * @param context(admin login)
	 *            context
	 * @param userId
	 *            userId(userAdmin)
	 * @param password
	 *            password(userAdmin)
	 * @param extCredential
	 *            extCredential(userAdmin)
	 * @return authentication response
	 */
	private static AuthenticationResponse getAdminLimitFunc(Context context,
			String userId, String password, String extCredential) {
		// intent CER_SETTING_SYS to get user authentication
		// default limit_func_sys = 0 (admin permit)
		int limit_func_sys = CerSettingReceiveState.getCerSetting(context
				.getApplicationContext());
		Log.i(TAG,
				"[AdminLimitFunc] limit_func_sys : "
						+ Integer.toBinaryString(limit_func_sys));

		AuthenticationResponse authenticationResponce;
		// Unlike getUserLimitFunc, this tests the low four bits, so one setting can route
		// differently. 0x10 sends a user login to user authentication but an admin login to admin
		// authentication, and 0x01 does the reverse.
		if ((limit_func_sys & 0x0F) != 0) {
			// check user authorization
			authenticationResponce = getUserAuth(userId, password,
					extCredential);
		} else {
			// check admin authorization
			authenticationResponce = getAdminAuth(userId, password);
		}
		return authenticationResponce;
	}

	/**
	 * Method of getting results of authentication. <br>
	 * In authentication check, call a callback in case of success or failure.
	 * The callback results in a callback function to be passed in the argument.
	 * user login -getUserLimitFunc- CER_SETTING_SYS -(limitation) ->ON ->
	 * getUserAuth ->OFF -> getAdminAuth admin login -getAdminLimitFunc-
	 * CER_SETTING_SYS -(limitation) ->ON -> getUserAuth ->OFF -> getAdminAuth
	 *
	 * @param context
	 *            Context of application. In general, specify the application
	 *            context.
	 * @param userId
	 *            The login user name.
	 * @param password
	 *            Password of the authenticated user.
	 * @param extCredential
	 *            External authentication information.
	 * @param callHandler
	 *            Hander of the callback that describes authentication.
	 * @param callback
	 *            Callback that describes authentication.
	 * @throws IllegalArgumentException
	 *             Incorrect value is specified for the argument.
	 */
	public static void doAuthentication(final Context context,
			final String userId, final String password,
			final String extCredential, final Handler callHandler,
			final AuthenticationCallback callback)
			throws IllegalArgumentException {

		// Including the required parameters
		if (context == null || userId == null || password == null
				|| callHandler == null || callback == null) {
			// extCredential is not checked and may be null. It is passed on unchanged to the user
			// authentication request.
			throw new IllegalArgumentException();
		}
		// create AsyncTask
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			// The network calls run on the AsyncTask's background thread, and results come back
			// only by posting to callHandler. AsyncTask.execute must be called on the main thread,
			// so this method must be too.
			@Override
			protected Void doInBackground(Void... params) {
				// Every path below replaces this object, so this empty instance is never what gets
				// read.
				AuthenticationResponse authenticationResponce = new AuthenticationResponse();
				try {
					// The server's auth property picks the route. "usercode" goes straight to
					// admin authentication, and "off" defers to the device setting as an admin
					// login. Any other value, null included, goes to user authentication. The
					// constant-first equals calls keep a null method from throwing.
					String UserAuthenticationMethod = getUserAuthenticationMethod();
					// check userAuthenticationMethod
					if (USER_AUTHENTICATION_METHOD_USERCODE.equals(UserAuthenticationMethod)) {
						authenticationResponce = getAdminAuth(userId, password);
					} else if (USER_AUTHENTICATION_METHOD_OFF.equals(UserAuthenticationMethod)) {
						authenticationResponce = getAdminLimitFunc(context,
								userId, password, extCredential);
					} else {
						authenticationResponce = getUserAuth(userId, password,
								extCredential);
					}
				} catch (IOException e) {
					// If the property cannot be read, the route falls back to the device setting
					// as a user login instead of reporting a failure.
					Log.w(TAG, "IOException.");
					authenticationResponce = getUserLimitFunc(context, userId,
							password, extCredential);
				} catch (InvalidResponseException e) {
					// This is the same fallback as for a connection error.
					Log.w(TAG, "InvalidResponseException.");
					authenticationResponce = getUserLimitFunc(context, userId,
							password, extCredential);
				}
				// get result of authentication
				final AuthenticationResponse.SuccessResult successResult = authenticationResponce.successResult;
				final AuthenticationResponse.FailureResult failureResult = authenticationResponce.failureResult;
				// successResult is checked first, so it wins if both were set. Both null means the
				// server could not be reached, which covers the IOException paths in getAdminAuth
				// and getUserAuth.
				if (successResult != null) {
					// If succeeded, call a callback function to be "onSuccess"
					callHandler.post(new Runnable() {
					    @Override
					    public void run() {
					        Log.i(TAG, "success : " + successResult.roles.toString());
							callback.onSuccess(successResult);
					    }
					});
				} else if (failureResult != null) {
					// If error, call a callback function to be "onFailure"
					callHandler.post(new Runnable() {
					    @Override
					    public void run() {
					        Log.w(TAG, "failure : " + failureResult.statusCode + " messageId: " +
					        		failureResult.messageId + " message: " + failureResult.message);
							callback.onFailure(failureResult);
					    }
					});
				} else {
					// If connection error, call a callback function
					callHandler.post(new Runnable() {
					    @Override
                            public void run() {
                                Log.e(TAG, "connection failed.");
                                callback.onConnectionFailed();
                            }
                    });
				}
				return null;
			}
		};

		// execute
		task.execute();
	}

	//--------------------------------------------- system property get : auth
	/**
	 * get user authentication method.
	 *
	 * @return
	 * @throws IOException
	 *             connection error of http
	 * @throws InvalidResponseException
	 *             error of response
	 */
	private static String getUserAuthenticationMethod() throws IOException,
			InvalidResponseException {
		// The property lookup goes over plain HTTP with the port 54080 headers, while both
		// credential requests go over HTTPS.
		Request request = new Request();
		RequestHeader header = createHeaderWithLocalSystemUser(USE_PROTOCOL_HTTP);
		request.setHeader(header);
		String userAuthenticationMethod;
		try {
			AuthenticationClient authHttpClient = new AuthenticationClient(
					new BasicRestContext(USE_PROTOCOL_HTTP));
			Response<PropertyAuthRequestResponseBody> httpResponse = authHttpClient
					.propertyAuth(request);
			userAuthenticationMethod = httpResponse.getBody().getSettings()
					.getUserAuthenticationMethod();
		} catch (InvalidResponseException e) {
			// The exception is logged with its message id and rethrown, rebuilt from the same
			// response and body, so doAuthentication can take its fallback route.
			Log.w(TAG, "[propertyAuth]"
					+ "InvalidResponseException : " + e.getErrorMessageId());
			throw new InvalidResponseException(e.getResponse(), e.getBody());
		}
		Log.i(TAG, "get UserAuthenticationMethod: " + userAuthenticationMethod);
		return userAuthenticationMethod;
	}

	/**
	 * auth property.
	 *
	 * @param request
	 * @return response
	 * @throws InvalidResponseException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	private Response<PropertyAuthRequestResponseBody> propertyAuth(Request request)
			throws IOException, InvalidResponseException {
		// request -> response:http
		RestResponse restResponse = execute(build("GET",
				REST_PATH_PROPERTY_AUTH, request));
		// get response:json
		Map<String, Object> body = GenericJsonDecoder.decodeToMap(restResponse
				.makeContentString("UTF-8"));
		// The body is decoded before the status check so that the JSON of an error response can be
		// handed to the exception.
		Log.i(TAG, "[propertyAuth]" + "statusCode : "
				+ restResponse.getStatusCode());
		// Only 200 counts as success. Any other status, including other 2xx codes, becomes an
		// InvalidResponseException.
		switch (restResponse.getStatusCode()) {
		case HttpURLConnection.HTTP_OK:
			return new Response<PropertyAuthRequestResponseBody>(restResponse,
					new PropertyAuthRequestResponseBody(body));
		default:
			throw Utils.createInvalidResponseException(restResponse, body);
		}

	}

	//--------------------------------------------- user auth
	/**
	 * request userid,password_user to system.
	 *
	 * @param userId
	 * @param password
	 * @return
	 * @throws IOException
	 *             connection error of http
	 */
	private static AuthenticationResponse userAuthRequest(String userId,
			String password, String extCredential) throws IOException {
		// User authentication goes over HTTPS and sends extCredential alongside the user ID and
		// password.
		Request request = new Request();
		RequestHeader header = createHeaderWithLocalSystemUser(USE_PROTOCOL_HTTPS);
		request.setHeader(header);
		UserAuthRequestRequestBody userAuthRequestRequestBody = new UserAuthRequestRequestBody();
		userAuthRequestRequestBody.getCredential().setUserID(userId);
		userAuthRequestRequestBody.getCredential().setPassword(password);
		userAuthRequestRequestBody.setExtCredential(extCredential);
		request.setBody(userAuthRequestRequestBody);
		AuthenticationResponse authenticationResponce = new AuthenticationResponse();
		// On 200 only successResult is set. On any other status only failureResult is set,
		// carrying the HTTP status, message id and message. An IOException leaves this method, and
		// getUserAuth turns it into a connection failure.
		try {
			AuthenticationClient authHttpsClient = new AuthenticationClient(
					new BasicRestContext(USE_PROTOCOL_HTTPS));
			Response<UserAuthRequestResponseBody> httpsResponse = authHttpsClient
					.userAuthRequest(request);
			// ================ success ========================
			authenticationResponce.successResult = authenticationResponce.new SuccessResult();
			// The user response nests the user ID in its user account, unlike the admin response.
			authenticationResponce.successResult.userId = httpsResponse
					.getBody().getUserAccount().getUserID();
			authenticationResponce.successResult.roles = httpsResponse
					.getBody().getUserRole().getRoleType();
			authenticationResponce.failureResult = null;
		} catch (InvalidResponseException e) {
			// ================ error ==========================
			authenticationResponce.successResult = null;
			authenticationResponce.failureResult = authenticationResponce.new FailureResult();
			authenticationResponce.failureResult.statusCode = e.getStatusCode();
			authenticationResponce.failureResult.messageId = e.getErrorMessageId();
			authenticationResponce.failureResult.message = e.getErrorMessage();
		}

		return authenticationResponce;
	}

	/**
	 * request userid,password_user to system.
	 *
	 * @param request
	 * @return
	 * @throws InvalidResponseException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	private Response<UserAuthRequestResponseBody> userAuthRequest(
			Request request) throws IOException, InvalidResponseException {
		// request -> response:http
		RestResponse restResponse = execute(build("POST",
				REST_PATH_USER_AUTH_REQUEST, request));
		// get json:response
		Map<String, Object> body = GenericJsonDecoder.decodeToMap(restResponse
				.makeContentString("UTF-8"));
		Log.i(TAG, "[User]" + "statusCode : " + restResponse.getStatusCode());
		// As in propertyAuth, only 200 is success, and the body is decoded first so the error JSON
		// reaches the exception.
		switch (restResponse.getStatusCode()) {
		case HttpURLConnection.HTTP_OK:
			return new Response<UserAuthRequestResponseBody>(restResponse,
					new UserAuthRequestResponseBody(body));
		default:
			throw Utils.createInvalidResponseException(restResponse, body);
		}
	}

	//--------------------------------------------- admin auth
	/**
	 * request userid,password_admin to system.
	 *
	 * @param userId
	 * @param password
	 * @return
	 * @throws IOException
	 *             connection error of http
	 */
	private static AuthenticationResponse adminAuthRequest(String userId,
			String password) throws IOException {
		// Admin authentication sends only the user ID and password. extCredential is never sent on
		// this route.
		Request request = new Request();
		RequestHeader header = createHeaderWithLocalSystemUser(USE_PROTOCOL_HTTPS);
		request.setHeader(header);
		AdminAuthRequestRequestBody adminAuthRequestRequestBody = new AdminAuthRequestRequestBody();
		adminAuthRequestRequestBody.getCredential().setUserID(userId);
		adminAuthRequestRequestBody.getCredential().setPassword(password);
		request.setBody(adminAuthRequestRequestBody);
		AuthenticationResponse authenticationResponce = new AuthenticationResponse();
		// The result is filled the same way as in the user request: successResult only on 200,
		// failureResult only on an error status, and IOException left to getAdminAuth.
		try {
			AuthenticationClient authHttpsClient = new AuthenticationClient(
					new BasicRestContext(USE_PROTOCOL_HTTPS));
			Response<AdminAuthRequestResponseBody> httpsResponse = authHttpsClient
					.adminAuthRequest(request);
			// ================ success ========================
			authenticationResponce.successResult = authenticationResponce.new SuccessResult();
			// The admin response gives the user ID directly, rather than inside a user account.
			authenticationResponce.successResult.userId = httpsResponse.getBody().getUserId();
			authenticationResponce.successResult.roles = httpsResponse.getBody().getUserRole().getRoleType();
			authenticationResponce.failureResult = null;
		} catch (InvalidResponseException e) {
			// ================ error ========================
			authenticationResponce.successResult = null;
			authenticationResponce.failureResult = authenticationResponce.new FailureResult();
			authenticationResponce.failureResult.statusCode = e
					.getStatusCode();
			authenticationResponce.failureResult.messageId = e
					.getErrorMessageId();
			authenticationResponce.failureResult.message = e.getErrorMessage();
		}
		return authenticationResponce;
	}

	/**
	 * request userid,password_admin to system.
	 *
	 * @param request
	 * @return
	 * @throws InvalidResponseException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	private Response<AdminAuthRequestResponseBody> adminAuthRequest(
			Request request) throws IOException, InvalidResponseException {
		// request -> response
		RestResponse restResponse = execute(build("POST",
				REST_PATH_ADMIN_AUTH_REQUEST, request));
		// get json response
		Map<String, Object> body = GenericJsonDecoder.decodeToMap(restResponse
				.makeContentString("UTF-8"));
		Log.i(TAG, "[Admin]" + "statusCode : " + restResponse.getStatusCode());
		// Only 200 is success, and the body is decoded first so an error body can go into the
		// exception.
		switch (restResponse.getStatusCode()) {
		case HttpURLConnection.HTTP_OK:
			return new Response<AdminAuthRequestResponseBody>(restResponse,
					new AdminAuthRequestResponseBody(body));
		default:
			throw Utils.createInvalidResponseException(restResponse, body);
		}
	}
}
