package jp.co.velralio.advop.remotecontrolservice.webapi.common.client;

/**
 * How an ApiClient reaches its server.
 */
public interface RestContext {
    /**
     * @return "http" or "https"
     */
    String getProtocol();
}
