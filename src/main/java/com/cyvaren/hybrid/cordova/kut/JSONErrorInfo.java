/*
 * Builds the {code, message} object the page gets for an ErrorInfo; a JSONException is only
 * printed, and the keys already set are kept.
 */
package com.cyvaren.hybrid.cordova.kut;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONErrorInfo {
	public static JSONObject ErrorInfoToJSON(ErrorInfo info) {
		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("code", info.getCode());
			obj.putOpt("message", info.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
