/*
 * Turns a BoundingTetragon into a JSON object of its four corners and back, each corner passing
 * through the private point helpers as an object with integer x and y.
 */
package com.cyvaren.hybrid.cordova.ked;

import android.graphics.Point;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bounding box as JSON: {topLeft, topRight, bottomRight, bottomLeft}, each corner {x, y}.
 */
public class BondingTetragons {
	public static JSONObject TetragonToJSON(BoundingTetragon box) throws JSONException {
		// A missing box gives null, not an empty object.
		if (box == null) {
			return null;
		}
		JSONObject obj = new JSONObject();
		obj.put("topLeft", PointToJSON(box.getTopLeft()));
		obj.put("topRight", PointToJSON(box.getTopRight()));
		obj.put("bottomRight", PointToJSON(box.getBottomRight()));
		obj.put("bottomLeft", PointToJSON(box.getBottomLeft()));
		return obj;
	}

	/** Throws when the box or one of its corners is missing or broken. */
	public static BoundingTetragon JSONToTetragon(JSONObject box) throws JSONException {
		// getJSONObject throws when a corner key is missing or not an object, so a broken box
		// never gives a tetragon with null corners.
		return new BoundingTetragon(JSONToPoint(box.getJSONObject("topLeft")), JSONToPoint(box.getJSONObject("topRight")),
				JSONToPoint(box.getJSONObject("bottomRight")), JSONToPoint(box.getJSONObject("bottomLeft")));
	}

	private static JSONObject PointToJSON(Point point) throws JSONException {
		return new JSONObject().put("x", point.x).put("y", point.y);
	}

	private static Point JSONToPoint(JSONObject point) throws JSONException {
		// getInt throws on a missing or non-numeric coordinate and truncates a fractional one, so
		// 3.7 becomes 3.
		return new Point(point.getInt("x"), point.getInt("y"));
	}
}
