/*
 * Contract for request payloads: a content type plus the entity text sent.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi.common;

public interface RequestBody {
    String getContentType();

    String toEntityString();
}
