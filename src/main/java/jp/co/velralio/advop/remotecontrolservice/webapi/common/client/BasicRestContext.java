/*
 * RestContext holding one protocol string, set at construction and returned unchanged by every
 * getProtocol call.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi.common.client;

public class BasicRestContext implements RestContext {
    private final String protocol;

    /**
     * @param protocol "http" or "https"
     */
    public BasicRestContext(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }
}
