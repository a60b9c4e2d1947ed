/*
 * Encodes Java values to JSON text through one shared Gson-backed encoder, and rethrows Gson's
 * JsonIOException as the checked EncodedException with the original as its cause.
 */
package jp.co.velralio.advop.remotecontrolservice.webapi.common.json;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

public class JsonUtils {
    /**
     * A single instance serves every caller of getEncoder, so no new Gson is built per call.
     */
    private static final Encoder ENCODER = new Encoder();

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static class Encoder {
        private final Gson gson = new Gson();

        /**
         * Encodes maps, lists, strings, numbers and booleans to JSON text.
         */
        public String encode(Object value) throws EncodedException {
            try {
                return gson.toJson(value);
            } catch (JsonIOException e) {
                throw new EncodedException(e);
            }
        }
    }
}
