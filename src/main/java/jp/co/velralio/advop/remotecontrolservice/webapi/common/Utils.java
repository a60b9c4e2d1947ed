/*
 * Static helpers that create empty mutable maps and lists, and an InvalidResponseException from a
 * failed response and its decoded body.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.advop.remotecontrolservice.webapi.common.client.RestResponse;

public class Utils {

    public static Map<String, Object> createElementMap() {
        return new HashMap<String, Object>();
    }

    public static List<Map<String, Object>> createElementList() {
        return new ArrayList<Map<String, Object>>();
    }

    /**
     * @param body the decoded response body, null when the response had none
     */
    public static InvalidResponseException createInvalidResponseException(RestResponse response,
            Map<String, Object> body) {
        // A null body gives an exception with no ErrorResponseBody; otherwise the map is wrapped
        // as is, so its errors are read only when asked for.
        return new InvalidResponseException(response, body == null ? null : new ErrorResponseBody(body));
    }
}
