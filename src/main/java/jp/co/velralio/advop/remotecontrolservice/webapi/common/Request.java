package jp.co.velralio.advop.remotecontrolservice.webapi.common;

/**
 * Headers and, for a request that sends one, the body.
 */
public class Request {
    private RequestHeader header;
    private RequestBody body;

    /**
     * Null until set. ApiClient needs a header that holds a Host entry.
     */
    public RequestHeader getHeader() {
        return header;
    }

    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    /**
     * A null body makes ApiClient send neither a body nor a Content-Type.
     */
    public RequestBody getBody() {
        return body;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }
}
