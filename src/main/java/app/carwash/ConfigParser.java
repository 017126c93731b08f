/*
 * Turns a comma-separated key=value string into a map, where a null string gives an empty map.
 */
package app.carwash;

import java.util.HashMap;
import java.util.Map;

public class ConfigParser {

	/**
	 * "key=value" pairs separated by commas, e.g. "do_push=on,ad_delay=30".
	 */
	public static Map<String, String> parse(String config) {
		Map<String, String> map = new HashMap<String, String>();
		if (config == null) {
			return map;
		}
		for (String pair : config.split(",")) {
			// A limit of 2 keeps any further "=" inside the value, while pieces with no "=" are
			// dropped.
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				map.put(kv[0].trim(), kv[1].trim());
			}
		}
		return map;
	}
}
