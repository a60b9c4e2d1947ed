// Stand-in of the device maker's transport library: plain HTTP through HttpURLConnection.
package jp.co.velralio.advop.flairclient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import jp.co.velralio.advop.flairclient.event.Response;

/**
 * HTTP client for one host and port. Timeouts are in milliseconds. A reply other than 2xx, like a
 * failed connection, is an IOException.
 */
public class FlairClient {
    private static final String FORM = "application/x-www-form-urlencoded";

    private final String mHost;
    private final int mPort;
    private final int mConnectTimeout;
    private final int mReadTimeout;

    public FlairClient( final String host, final int port, final int connectTimeout, final int readTimeout ) {
        this.mHost = host;
        this.mPort = port;
        this.mConnectTimeout = connectTimeout;
        this.mReadTimeout = readTimeout;
    }

    /** GET; returns the reply body. */
    public String getResource( final String path ) throws IOException {
        return new String( request( path, "GET", null, null ), StandardCharsets.UTF_8 );
    }

    /** GET; writes the reply body to file. */
    public Response getResourceInFile( final String path, final File file ) throws IOException {
        Files.write( file.toPath(), request( path, "GET", null, null ) );
        return new Response( null, file );
    }

    /**
     * Sends the params as a URL-encoded form body; a param whose value is null is left out. The
     * path may carry its own query string.
     */
    public String sendParams( final String path, final String method, final Map< String, String > params )
            throws IOException {
        final StringBuilder form = new StringBuilder();
        for ( final Map.Entry< String, String > param : params.entrySet() ) {
            if ( param.getValue() == null ) continue;
            if ( form.length() > 0 ) form.append( '&' );
            form.append( URLEncoder.encode( param.getKey(), "UTF-8" ) ).append( '=' )
                    .append( URLEncoder.encode( param.getValue(), "UTF-8" ) );
        }
        return send( path, method, FORM, form.toString() );
    }

    public String sendParam( final String path, final String method, final String name, final String value )
            throws IOException {
        return sendParams( path, method, Collections.singletonMap( name, value ) );
    }

    /** Sends body as plain text; returns the reply body. */
    public String sendData( final String path, final String method, final String body ) throws IOException {
        return send( path, method, "text/plain; charset=UTF-8", body );
    }

    /** As sendData; the Response holds no body (null) when the reply was empty. */
    public Response sendStringData( final String path, final String method, final String body ) throws IOException {
        final String reply = sendData( path, method, body );
        return new Response( reply.isEmpty() ? null : reply, null );
    }

    private String send( final String path, final String method, final String type, final String body )
            throws IOException {
        return new String( request( path, method, type, body ), StandardCharsets.UTF_8 );
    }

    private byte[] request( final String path, final String method, final String type, final String body )
            throws IOException {
        final HttpURLConnection con = (HttpURLConnection) new URL( "http", mHost, mPort, path ).openConnection();
        try {
            con.setConnectTimeout( mConnectTimeout );
            con.setReadTimeout( mReadTimeout );
            con.setRequestMethod( method );
            if ( body != null ) {
                con.setDoOutput( true );
                con.setRequestProperty( "Content-Type", type );
                try ( OutputStream out = con.getOutputStream() ) {
                    out.write( body.getBytes( StandardCharsets.UTF_8 ) );
                }
            }
            final int code = con.getResponseCode();
            if ( code / 100 != 2 ) {
                throw new IOException( method + " " + path + ": HTTP " + code );
            }
            try ( InputStream in = con.getInputStream() ) {
                return in.readAllBytes();
            }
        } finally {
            con.disconnect();
        }
    }
}
