/*
 * Signals a REST call whose response was treated as an error, and carries that response along with
 * its parsed error body when one exists. The exception message is the response status line.
 * Callers can read the status code and raw response. They can log everything through
 * printResponseInfo, or take the message and message ID of the first error entry. The body may be
 * null, and every body accessor allows for that.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import android.util.Log;

import jp.co.velralio.advop.remotecontrolservice.webapi.common.client.RestResponse;

public class InvalidResponseException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "RCS:IRExc";
    private final RestResponse response;
    private final ErrorResponseBody body;

    /**
     * The response must not be null: its status line is read in the super call, so a null response
     * throws NullPointerException before any field is set.
     */
    public InvalidResponseException(RestResponse response, ErrorResponseBody body) {
        super(response.getStatusLine());
        this.response = response;
        // Body may be null; hasBody and the error getters check for it.
        this.body = body;
    }

    @SuppressWarnings("unused")
    public RestResponse getResponse() {
        return this.response;
    }
    @SuppressWarnings("unused")
    public int getStatusCode() {
        // Reads from the response kept at construction, which is known to be non-null because the
        // constructor dereferenced it.
        return this.response.getStatusCode();
    }

    public boolean hasBody() {
        return this.body != null;
    }
    public ErrorResponseBody getBody() {
        return this.body;
    }

    @SuppressWarnings("unused")
    public void printResponseInfo(String request) {
        Log.d(TAG, "printResponseInfo request[" + request + "]");

        if (getResponse() == null) {
            Log.w(TAG, "response is null");

        } else {
            RestResponse response = getResponse();
            // The caller's request label leads the line, so log entries can be matched to the
            // request that failed.
            Log.i(TAG, request + " responseCode[" + response.getStatusCode() + "]" +
                    " responseLine[" + response.getStatusLine() + "]" +
                    " responsePhrase[" + response.getReasonPhrase() + "]");
            if (getBody() == null) {
                Log.w(TAG, "body is null");
            } else if (getBody().getErrors() == null) {
                Log.w(TAG, "errors is null");
            } else {
                // Logs every error entry in list order, one line each with its messageId and
                // message.
                for (int i = 0; i < getBody().getErrors().size(); i++) {
                    Log.i(TAG, "messageId[" + getBody().getErrors().get(i).getMessageId() + "]" +
                            " message[" + getBody().getErrors().get(i).getMessage() + "]");
                }
            }
        }
    }

    /**
     * 例外のメッセージを取得する
     */
    @SuppressWarnings("unused")
    public String getErrorMessage() {
        // Only the first error entry counts: with errors [A, B] this returns A's message. A null
        // body, a null list or an empty list all give null.
        if (getBody() != null && getBody().getErrors() != null &&
                getBody().getErrors().size() > 0) {
            return getBody().getErrors().get(0).getMessage();
        }
        return null;
    }

    /**
     * 例外のmessageIdを取得する
     */
    @SuppressWarnings("unused")
    public String getErrorMessageId() {
        // Same first-entry rule as getErrorMessage, returning messageId instead; null when no
        // entry exists.
        if (getBody() != null && getBody().getErrors() != null &&
                getBody().getErrors().size() > 0) {
            return getBody().getErrors().get(0).getMessageId();
        }
        return null;
    }
}
