package com.galvera.Galvera;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shallow merge: a new object with the keys of base, then those of extra put over them.
 */
public final class JsonMerger {
	/**
	 * A null base or extra throws before anything is merged.
	 */
	public static JSONObject merge(JSONObject base, JSONObject extra) {
		JSONObject result = new JSONObject();
		try {
			for (Iterator<String> keys = base.keys(); keys.hasNext();) {
				String k = keys.next();
				result.put(k, base.get(k));
			}
			// Runs after base's keys, so on a shared key the value from extra wins.
			for (Iterator<String> keys = extra.keys(); keys.hasNext();) {
				String k = keys.next();
				result.put(k, extra.get(k));
			}
		} catch (JSONException e) {
		}
		return result;
	}
}
