/*
 * Converts the x, y, width and height of a layout object between the page's device-independent
 * pixels and Android's device pixels by scaling with the display density, and carries visibility
 * over unchanged.
 */
package com.cyvaren.hybrid.cordova.kut;

import org.apache.cordova.CordovaInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page lays views out in device-independent pixels; Android views take device pixels.
 */
public class DeviceIndependentPixels {
	private static final String[] PIXEL_KEYS = {"x", "y", "width", "height"};

	public static JSONObject updateLayoutValuesAsDevice(CordovaInterface cordova, JSONObject layout) throws JSONException {
		return scale(layout, density(cordova));
	}

	public static JSONObject updateLayoutValuesFromDevice(CordovaInterface cordova, JSONObject layout) throws JSONException {
		// The inverse factor undoes the scaling: at density 2, a device width of 200 gives back
		// 100.
		return scale(layout, 1 / density(cordova));
	}

	private static float density(CordovaInterface cordova) {
		return cordova.getActivity().getResources().getDisplayMetrics().density;
	}

	// Only the keys given are converted; visibility is kept as it is.
	private static JSONObject scale(JSONObject layout, float factor) throws JSONException {
		JSONObject obj = new JSONObject();
		for (String key : PIXEL_KEYS) {
			if (layout.has(key)) {
				// Rounded to the nearest whole pixel: at density 1.5, a width of 15 becomes 22.5
				// and then 23.
				obj.put(key, Math.round(layout.getDouble(key) * factor));
			}
		}
		// putOpt skips a null value, so a layout without visibility gets none, and any key not
		// listed above is dropped.
		obj.putOpt("visibility", layout.opt("visibility"));
		return obj;
	}
}
