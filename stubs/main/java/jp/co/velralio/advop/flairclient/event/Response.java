// Stand-in of the device maker's transport library: the reply of a FlairClient call.
package jp.co.velralio.advop.flairclient.event;

import java.io.File;

public class Response {
    private final String mResponseBody;
    private final File mBinaryFileBody;

    public Response( final String responseBody, final File binaryFileBody ) {
        this.mResponseBody = responseBody;
        this.mBinaryFileBody = binaryFileBody;
    }

    /** The reply body, or null when there was none. */
    public String getResponseBody() {
        return mResponseBody;
    }

    /** The file the reply body was written to, or null when the call wrote none. */
    public File getBinaryFileBody() {
        return mBinaryFileBody;
    }
}
