package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import jp.co.velralio.advop.remotecontrolservice.webapi.common.client.BasicRestContext;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.client.RestContext;
import jp.co.velralio.advop.remotecontrolservice.webapi.common.client.RestResponse;

/**
 * Base of the web API clients: sends a request over the context's protocol to the server that the
 * request's Host header names.
 */
public class ApiClient {
    private static final String HEADER_HOST = "Host";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Java system property: when set, the host name the connection goes to in place of the one in
     * the Host header (the port and the header sent stay). Not set on the device.
     */
    private static final String PROPERTY_HOST = "webapi.host";

    private final RestContext restContext;

    /**
     * Plain http by default. Pass an https context to encrypt the exchange.
     */
    public ApiClient() {
        this(new BasicRestContext("http"));
    }

    public ApiClient(RestContext restContext) {
        this.restContext = restContext;
    }

    protected RestRequest build(String method, String path, Request request) throws IOException {
        // The Host header must hold "name:port", such as "printer:8080". A missing header throws
        // NullPointerException.
        String host = request.getHeader().get(HEADER_HOST);
        // The last colon is the one that splits off the port. With no colon this gives -1, and the
        // substring call below throws.
        int colon = host.lastIndexOf(':');
        // For "printer:8080" this connects to printer on port 8080. A non-numeric port throws
        // NumberFormatException.
        URL url = new URL(restContext.getProtocol(),
                System.getProperty(PROPERTY_HOST, host.substring(0, colon)),
                Integer.parseInt(host.substring(colon + 1)), path);
        return new RestRequest(method, url, request);
    }

    /**
     * @return the response, whatever its status
     * @throws IOException the server could not be reached or the exchange broke off
     */
    protected RestResponse execute(RestRequest restRequest) throws IOException {
        // openConnection does not connect yet, so the method and headers can still be set.
        HttpURLConnection connection = (HttpURLConnection) restRequest.url.openConnection();
        try {
            connection.setRequestMethod(restRequest.method);
            for (Map.Entry<String, String> header : restRequest.request.getHeader().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            RequestBody body = restRequest.request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                // This runs after the header loop, so it replaces any Content-Type that the header
                // map set.
                connection.setRequestProperty(HEADER_CONTENT_TYPE, body.getContentType());
                // setDoOutput must come first, or getOutputStream throws.
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.toEntityString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            // Sends the request here if nothing has been sent yet. A refused or broken connection
            // throws IOException.
            int statusCode = connection.getResponseCode();
            // For 4xx and 5xx, getInputStream would throw, so the error stream is read instead. It
            // may be null when the server sent no body.
            InputStream in = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    // Reads to the end of the stream, so the whole body is held in memory.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        content.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            // Header field 0 is the status line, for example "HTTP/1.1 200 OK".
            return new RestResponse(statusCode, connection.getHeaderField(0),
                    connection.getResponseMessage(), content.toByteArray());
        } finally {
            // Runs on success and on any exception, so no connection is left open.
            connection.disconnect();
        }
    }

    /**
     * A request ready to send: its method, the URL it goes to, and its headers and body.
     */
    protected static class RestRequest {
        private final String method;
        private final URL url;
        private final Request request;

        private RestRequest(String method, URL url, Request request) {
            this.method = method;
            this.url = url;
            this.request = request;
        }
    }
}
