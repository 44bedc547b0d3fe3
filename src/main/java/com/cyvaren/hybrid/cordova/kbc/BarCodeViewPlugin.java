/*
 * Passes every action from the page, with its arguments and callback, to the BarCodeView from
 * getInstance, and has that view clean up on a page reset and on destroy.
 */
package com.cyvaren.hybrid.cordova.kbc;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * The plugin that Cordova calls: every action goes to the BarCodeView, which is cleaned up when the
 * page resets or the activity ends.
 */
public class BarCodeViewPlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		BarCodeView.getInstance(cordova, webView).executeAction(action, args, callbackContext);
		// True even for an unknown action, so Cordova itself never replies with an invalid-action
		// error.
		return true;
	}

	@Override
	public void onReset() {
		BarCodeView.getInstance(cordova, webView).cleanUp();
	}

	@Override
	public void onDestroy() {
		onReset();
	}
}
