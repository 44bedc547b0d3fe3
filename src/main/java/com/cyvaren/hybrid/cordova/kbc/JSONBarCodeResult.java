/*
 * Converts barcode results between engine objects and JSON for the JavaScript side, with "type",
 * "boundingBox", "value", "direction" and "dataFormat" keys in both directions. Events also carry
 * an image entry from ImageArray.
 */
package com.cyvaren.hybrid.cordova.kbc;

import com.cyvaren.hybrid.cordova.ked.BondingTetragons;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.kmc.ken.engines.data.BarCodeDataFormat;
import com.cyvaren.kmc.ken.engines.data.BarCodeDirection;
import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.kui.uicontrols.BarCodeFoundEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBarCodeResult {
	/**
	 * Also stores the event's image in ImageArray and puts whatever addImage returns under
	 * "image"; putOpt skips a null value, and a JSONException leaves the fields not yet put out of
	 * the returned object.
	 */
	public static JSONObject BarCodeResultToJSON(BarCodeFoundEvent result){
		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("type",  result.getBarCode().getType().name());
			obj.putOpt("boundingBox", BondingTetragons.TetragonToJSON(result.getBarCode().getBoundingBox()));
			obj.putOpt("value", result.getBarCode().getValue());
			obj.putOpt("direction", result.getBarCode().getDirection());
			obj.putOpt("dataFormat", result.getBarCode().getDataFormat().name());
			obj.putOpt("image",ImageArray.getInstance().addImage(result.getImage()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Same fields as the event form, with no image.
	 */
	public static JSONObject BarCodeResultToJSON(BarCodeResult result) {
		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("type",  result.getType().name());
			obj.putOpt("boundingBox", BondingTetragons.TetragonToJSON(result.getBoundingBox()));
			obj.putOpt("value", result.getValue());
			obj.putOpt("direction", result.getDirection());
			obj.putOpt("dataFormat", result.getDataFormat().name());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Missing keys give "" from optString, which BarCodeType.valueOf rejects with an uncaught
	 * IllegalArgumentException, so "type", "direction" and "dataFormat" must hold constant names;
	 * a bounding box failure is only printed and leaves the box unset.
	 */
	public static BarCodeResult BarCodeResultFromJSON(JSONObject result) {
		BarCodeResult obj = new BarCodeResult();
		obj.setType(BarCodeType.valueOf(result.optString("type")));
		try {
			obj.setBoundingBox(BondingTetragons.JSONToTetragon(result.optJSONObject("boundingBox")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		obj.setValue(result.optString("value"));
		obj.setDirection(BarCodeDirection.valueOf(result.optString("direction")));
		obj.setDataFormat(BarCodeDataFormat.valueOf(result.optString("dataFormat")));
		return obj;
	}
}
