/*
 * Connects Cordova plugin actions to one barcode capture view laid over the web view.
 * executeAction picks a branch by action name; each handled action stores its callback id in
 * callbackIDs under that name, and sendResponseMsg later looks that id up to reply, dropping it
 * unless the callback is kept alive. Options from kbcSetOptions are kept in fields and applied
 * when kbcAddView builds the view, or at once if a view already exists. Adding, removing and
 * option setting run on the UI thread, so their replies come after executeAction returns.
 * kbcAddEventListener needs an added view, after which barCodeFound streams results on the kept
 * callback.
 */
package com.cyvaren.hybrid.cordova.kbc;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvaren.hybrid.cordova.kut.DeviceIndependentPixels;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.kmc.kui.uicontrols.BarCodeCaptureView;
import com.cyvaren.kmc.kui.uicontrols.BarCodeFoundEvent;
import com.cyvaren.kmc.kui.uicontrols.BarCodeFoundListener;
import com.cyvaren.kmc.kui.uicontrols.data.GuidingLine;
import com.cyvaren.kmc.kui.uicontrols.data.SearchDirection;
import com.cyvaren.kmc.kui.uicontrols.data.Symbology;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BarCodeView implements BarCodeFoundListener {
	
	private CordovaInterface mCordova = null;
	private CordovaWebView mWebView = null;
	public BarCodeCaptureView mBarCodeView = null;
	/**
	 * Shared object returned by getInstance; cleanUp sets it back to null so the next getInstance
	 * builds a fresh one.
	 */
	private static BarCodeView instance = null;
	SearchDirection [] sDir  = null;
	Symbology [] mSymb   = null;
	GuidingLine mGuideLine  = null;
	/**
	 * Maps an action name to its pending Cordova callback id; while a key is present, a second
	 * call of that action is refused.
	 */
	ConcurrentHashMap<String, String> callbackIDs = null;
	
	public BarCodeView (CordovaInterface cordova, CordovaWebView webView){
		if( mCordova == null ){
			mCordova = cordova;
		}
		if( mWebView == null ){
			mWebView = webView;
		}
		callbackIDs = new ConcurrentHashMap<String, String>();
	}
	
	/**
	 * The arguments only matter on the first call; later calls return the existing object with its
	 * original cordova and web view.
	 */
	public static BarCodeView getInstance(CordovaInterface cordova, CordovaWebView webView){
		if( instance == null ){
			instance = new BarCodeView(cordova, webView);
		}
		return instance;
	}
	
	public void executeAction(final String action, final JSONArray args, final CallbackContext callbackContext)
	{ 
		// A key leaves the map only when a reply is sent with alive false, so after a successful
		// kbcAddEventListener (kept alive) the same action is refused until kbcRemoveEventListener
		// removes its key.
		if(callbackIDs.containsKey(action)){
			callbackContext.error("Action Already In Progress");
		} else if (action.equals("kbcAddView")) {
			callbackIDs.put("kbcAddView", callbackContext.getCallbackId());
			// The reply is sent from the UI thread after this method has returned, routed by the
			// callback id stored just above.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				public void run() {
					// If mBarCodeView exists remove it from the mWebView
					if (mBarCodeView != null) {
						// Keeps at most one capture view in the web view; no event listener is
						// registered on the replacement view here.
						mWebView.removeView(mBarCodeView);
						mBarCodeView = null;
					}
					// Initialize the mBarCodeView with the application context
					mBarCodeView = new BarCodeCaptureView(mCordova.getActivity().getApplicationContext());
					// Set the search direction if the param is set
					if(sDir != null){
						mBarCodeView.setSearchDirection(sDir);
					}
					// Set the barcode type flags if the param is set
					if(mSymb != null){
						mBarCodeView.setSymbologies(mSymb);
					}
					// Set the guiding line if the param is set
					if(mGuideLine != null){
						mBarCodeView.setGuidingLine(mGuideLine);
					}
					// If supplied by the caller set the x,y,width,height,visibility  of the view.
					try {
						// args[0] must be a JSON object; if it is missing or of another type,
						// JSONException skips adding the view and an error reply is sent.
						JSONObject jObj = args.getJSONObject(0); 
						// When the conversion returns null, the view keeps its default layout and
						// is still added below.
						JSONObject layout = DeviceIndependentPixels.updateLayoutValuesAsDevice(mCordova,jObj);
						if (layout != null) {
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layout.optInt("width"), layout.optInt("height"));
							mBarCodeView.setX(layout.optInt("x"));
							mBarCodeView.setY(layout.optInt("y"));
							// optBoolean defaults to false, so a layout without "visibility" adds
							// the view as GONE; optInt likewise gives 0 for any missing x, y,
							// width or height.
							mBarCodeView.setVisibility(layout.optBoolean("visibility")?View.VISIBLE:View.GONE);
							mBarCodeView.setLayoutParams(lp);
						}            
						mWebView.addView(mBarCodeView);
						sendResponseMsg( Status.OK,"",action,false);
					} catch (JSONException e) {
						sendResponseMsg( Status.ERROR,"Failed to complete Action - check parameters passed",action,false);
						e.printStackTrace();
					}
				}
			});
		}
		else if(action.equals("kbcRemoveView")){
			callbackIDs.put("kbcRemoveView", callbackContext.getCallbackId());
			mCordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Removing when no view exists still replies OK.
					if(mBarCodeView != null){
						mWebView.removeView(mBarCodeView);
						mBarCodeView = null;
					}
					sendResponseMsg( Status.OK,"",action,false);
				}
			});
		}
		else if(action.equals("kbcSetOptions")){
			callbackIDs.put("kbcSetOptions", callbackContext.getCallbackId());
			mCordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Store params for use when the kbcAddView is called
						sDir = null;
						mSymb   = null;
						mGuideLine  = null;

						JSONObject jObj = args.getJSONObject(0); 
						// Store the search direction if the param is set
						JSONArray mSearchDirection = jObj.optJSONArray("searchDirection");
						if(mSearchDirection != null){
							sDir = new SearchDirection[mSearchDirection.length()];
							for(int i=0; i<mSearchDirection.length(); i++ ){
								// valueOf needs an exact, case-sensitive constant name; any other
								// string throws IllegalArgumentException, caught below.
								sDir[i] = SearchDirection.valueOf(mSearchDirection.getString(i));
							}
						}
						// Store the barcode type flags if the param is set
						JSONArray mSymbologies = jObj.optJSONArray("symbologies");
						if(mSymbologies != null){
							mSymb = new Symbology[mSymbologies.length()];
							for(int i=0; i<mSymbologies.length(); i++ ){
								mSymb[i] = Symbology.valueOf(mSymbologies.getString(i));
							}
						}
						// Store the guiding line if the param is set
						String mGuidingLine = jObj.optString("guidingLine");
						if(!mGuidingLine.equals("")){
							mGuideLine = GuidingLine.valueOf(mGuidingLine);
						}
						// A live view gets the new values at once; options left null here are not
						// reset on it and keep its earlier values.
						if(mBarCodeView != null){
							if(sDir != null){
								mBarCodeView.setSearchDirection(sDir);
							}
							if(mSymb != null){
								mBarCodeView.setSymbologies(mSymb);
							}
							if(mGuideLine != null){
								mBarCodeView.setGuidingLine(mGuideLine);
							}
						}
						sendResponseMsg( Status.OK,"",action,false);
					} catch (JSONException | IllegalArgumentException e) {
						// A name that is no enum constant stores no options.
						sDir = null;
						mSymb   = null;
						mGuideLine  = null;
						sendResponseMsg( Status.ERROR,"Failed to complete Action - check parameters passed",action,false);
						e.printStackTrace();
					}
				}
			});
		}else if(action.equals("kbcGetOptions")){
			callbackIDs.put("kbcGetOptions", callbackContext.getCallbackId());
			// Unlike the branches above, this one reads the view on the calling thread rather than
			// through runOnUiThread.
			try {
				JSONObject mSettings = new JSONObject();
				JSONObject dimensions = new JSONObject();

				SearchDirection[] tmpSDir = null;
				Symbology[]       tmpSym  = null;
				GuidingLine       tmpGuiding = null; 

				// With no view, the stored options are reported and dimensions stays empty; with a
				// view, the values are read back from the view itself.
				if(mBarCodeView == null){
					tmpSDir = sDir;
					tmpSym = mSymb;
					tmpGuiding = mGuideLine;							
				} else {
					tmpSDir = mBarCodeView.getSearchDirection();
					tmpSym = mBarCodeView.getSymbologies();
					tmpGuiding = mBarCodeView.getGuidingLine();

					// Pass back current dimensions.
					dimensions.putOpt("x", mBarCodeView.getX());
					dimensions.putOpt("y", mBarCodeView.getY());
					dimensions.putOpt("width", mBarCodeView.getWidth());
					dimensions.putOpt("height", mBarCodeView.getHeight());
					// isShown is true only when the view and all its ancestors are visible;
					// getWidth and getHeight are 0 until the view has been laid out.
					dimensions.putOpt("visibility", mBarCodeView.isShown());
				}
				// Set layout param
				mSettings.putOpt("layout", DeviceIndependentPixels.updateLayoutValuesFromDevice(mCordova,dimensions));

				// Set the search direction if the param is set
				JSONArray mSearchDirection = new JSONArray();
				if(tmpSDir != null){
					for(int i=0; i<tmpSDir.length; i++ ){
						mSearchDirection.put(tmpSDir[i].name());
					}
				}
				// An empty array is sent when nothing is set, while guidingLine is left out
				// entirely when null.
				mSettings.putOpt("searchDirection", mSearchDirection);

				// Set the barcode type flags if the param is set
				JSONArray mSymbologies = new JSONArray();
				if(tmpSym != null){
					for(int i=0; i<tmpSym.length; i++ ){
						mSymbologies.put(tmpSym[i].name());
					}
				}
				mSettings.putOpt("symbologies",mSymbologies) ;

				// Set the guiding line if the param is set
				if(tmpGuiding != null){
					mSettings.putOpt("guidingLine", tmpGuiding.name());
				}

				sendResponseMsg( Status.OK,mSettings,"kbcGetOptions",false);
			} catch (JSONException e) {
				sendResponseMsg( Status.ERROR,"Json Object Creation Failed","kbcGetOptions",false);
				e.printStackTrace();
			}
		}else if(action.equals("kbcAddEventListener")){
			/*
			 * Setup Event Callback Which Could Be Called Multiple Times
			 */
			callbackIDs.put("kbcAddEventListener", callbackContext.getCallbackId());
			// The key was stored first, and the error reply (alive false) removes it again, so a
			// retry after kbcAddView is accepted.
			if(mBarCodeView == null){
				sendResponseMsg( Status.ERROR,"Failed to complete Action - no view added",action,false);
				return;
			}
			// Send event back to registrant to let them know they added an event.
			mBarCodeView.addBarCodeFoundEventListener(this);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");
				sendResponseMsg( Status.OK,obj,action,true);
			} catch (JSONException e) {
				sendResponseMsg( Status.ERROR,e.toString(),action,true);
				e.printStackTrace();
			}
		}else if(action.equals("kbcRemoveEventListener")){
			/*
			 * Remove Registered Event Callback
			 */
			callbackIDs.put("kbcRemoveEventListener", callbackContext.getCallbackId());
			// Replying first removes this action's own key; the kbcAddEventListener key is removed
			// afterwards so registration can be repeated.
			sendResponseMsg( Status.OK,"",action,false);
			if(mBarCodeView != null){
				mBarCodeView.removeBarCodeFoundEventListener(this);
			}
			callbackIDs.remove("kbcAddEventListener");
		}else if(action.equals("kbcReadBarcode")){
			callbackIDs.put("kbcReadBarcode", callbackContext.getCallbackId());
			if(mBarCodeView == null){
				sendResponseMsg( Status.ERROR,"Failed to complete Action - no view added",action,false);
				return;
			}
			try{
				// An OK reply only means readBarcode returned without a KmcRuntimeException; such
				// an exception is sent back as the JSON form of its error info.
				mBarCodeView.readBarcode();
				sendResponseMsg( Status.OK,"",action,false);
			}catch(KmcRuntimeException e){
				sendResponseMsg( Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),action,false);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each result is sent on the kbcAddEventListener callback and kept alive for further results;
	 * a JSON failure replies with alive false, which removes that key.
	 */
	public void barCodeFound(BarCodeFoundEvent event) {
		// Translate Event Object To JSON
		JSONObject mBarcodeResult = JSONBarCodeResult.BarCodeResultToJSON(event);
		try {
			mBarcodeResult.putOpt("eventType", "eventRaised");
			sendResponseMsg( Status.OK,mBarcodeResult,"kbcAddEventListener",true);
		} catch (JSONException e) {
			sendResponseMsg( Status.ERROR,e.toString(),"kbcAddEventListener",false);
			e.printStackTrace();
		}
	}
	
	/**
	 * After this the map is null, so later actions must go through getInstance, which builds a new
	 * object.
	 */
	public void cleanUp(){
		if(mBarCodeView != null){
			mWebView.removeView(mBarCodeView);
		}
		mBarCodeView = null;
		if(callbackIDs != null){
			callbackIDs.clear();
			callbackIDs = null;
		}
		instance = null;
	}
	
	/**
	 * Picks the PluginResult constructor by the runtime type of result, sets whether the callback
	 * is kept, and replies on a CallbackContext rebuilt from the id stored for requestKey.
	 */
	void sendResponseMsg(Status status, Object result, String requestKey, boolean alive){
		PluginResult pluginResult = null;
	

		if(result instanceof String) {
			// An empty string sends a result without a message
			if(((String) result).equals("")) {
				pluginResult = new PluginResult(status);
			} else {
				pluginResult = new PluginResult(status, (String) result);	
			}
		} 
		else if(result instanceof JSONObject) { 
			pluginResult = new PluginResult(status, (JSONObject) result); 
		}
		else if(result instanceof JSONArray) { 
			pluginResult = new PluginResult(status, (JSONArray) result); 
		}
		else if(result instanceof Integer) {
			pluginResult = new PluginResult(status, (Integer) result);
		}
		else if(result instanceof Float) {
			pluginResult = new PluginResult(status, (Float) result);
		}
		else if(result instanceof Boolean) {
			pluginResult = new PluginResult(status, (Boolean) result);
		}
		else if(result instanceof byte[]) {
			pluginResult = new PluginResult(status, (byte[]) result);
		}
	
		pluginResult.setKeepCallback(alive);
	
		// The id is read before the key is removed below; reversing the two steps would look up an
		// id that is already gone.
		CallbackContext c = new CallbackContext(callbackIDs.get(requestKey),mWebView);
		if(alive == false){
			callbackIDs.remove(requestKey);
		}
		c.sendPluginResult(pluginResult);
	}
}
