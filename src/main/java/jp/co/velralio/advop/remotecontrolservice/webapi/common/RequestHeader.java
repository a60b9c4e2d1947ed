package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import java.util.HashMap;

/**
 * HTTP header names and values of a request.
 */
public class RequestHeader extends HashMap<String, String> {
}
