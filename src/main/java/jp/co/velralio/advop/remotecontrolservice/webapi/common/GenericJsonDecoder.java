package jp.co.velralio.advop.remotecontrolservice.webapi.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GenericJsonDecoder {
    /**
     * A Gson instance is thread-safe, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * Decodes a JSON object into maps, lists, strings, booleans and Doubles; an empty text gives null.
     */
    public static Map<String, Object> decodeToMap(String json) {
        // Malformed JSON, or JSON that is not an object, throws JsonSyntaxException.
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
