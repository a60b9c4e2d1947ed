/*
 * Pairs the raw RestResponse with its decoded body; only the body has a getter.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import jp.co.velralio.advop.remotecontrolservice.webapi.common.client.RestResponse;

/**
 * A successful response and its decoded body.
 */
public class Response<T> {
    private final RestResponse response;
    private final T body;

    public Response(RestResponse response, T body) {
        this.response = response;
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
