package jp.co.velralio.advop.remotecontrolservice.webapi.common.client;

import java.io.UnsupportedEncodingException;

/**
 * Status and content of an HTTP response, whatever its status.
 */
public class RestResponse {
    private final int statusCode;
    private final String statusLine;
    private final String reasonPhrase;
    private final byte[] content;

    public RestResponse(int statusCode, String statusLine, String reasonPhrase, byte[] content) {
        this.statusCode = statusCode;
        this.statusLine = statusLine;
        this.reasonPhrase = reasonPhrase;
        // The array is kept as passed, not copied, so later changes to it show through
        // makeContentString.
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the first line of the response, e.g. "HTTP/1.1 401 Unauthorized"
     */
    public String getStatusLine() {
        return statusLine;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    /**
     * Decodes the whole body with the named charset; an unknown charset name throws
     * UnsupportedEncodingException.
     */
    public String makeContentString(String charset) throws UnsupportedEncodingException {
        return new String(content, charset);
    }
}
