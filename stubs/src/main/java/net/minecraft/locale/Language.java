// Stand-in for Minecraft's Language: translations read from every assets/<namespace>/lang/en_us.json
// on the classpath, and plain English names for the stand-in's vanilla content. A missing key
// reads as the key.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class Language {
	private static final Map<String, String> TRANSLATIONS = new HashMap<>();

	public static String get(String key) { return TRANSLATIONS.getOrDefault(key, key); }

	/**
	 * Names "kind.minecraft.path" from the path: "gold_ingot" reads "Gold Ingot".
	 */
	public static void vanilla(String kind, String path) {
		TRANSLATIONS.put(kind + ".minecraft." + path, Arrays.stream(path.split("_"))
			.map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1)).collect(Collectors.joining(" ")));
	}

	public static void load(String namespace) {
		try {
			for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					TRANSLATIONS.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
