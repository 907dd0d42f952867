package ar.edu.ixterio.semmobile.util;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * The app's one Gson.
     */
    public static Gson gson() {
        return GSON;
    }

    /**
     * Reads the JSON that a GET of url answers; a failed request throws.
     */
    public static <T> T fromUrl(String url, Type type) throws IOException {
        try (InputStream in = new URL(url).openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        }
    }
}
