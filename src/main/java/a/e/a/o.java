package a.e.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The JSON parser under its obfuscated name: Gson's fromJson, which the loaders and the reader
 * call as a(json, type).
 */
public class o {
    private final Gson gson = new Gson();

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T a(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
