/*
 * Runs BarCodeViewPlugin end to end under Robolectric: start builds the activity, registers the
 * plugin under FEATURE and opens the bridge, and each test then sends actions through the web
 * view's prompt handler as the page would. exec and poll split the length-prefixed replies into
 * strings, and captureView finds the capture view among the web view's children. The xhdpi
 * qualifier fixes the density at 2, which the layout checks depend on.
 */
package com.cyvaren.hybrid.cordova.kbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.cyvaren.kmc.ken.engines.data.BarCodeDataFormat;
import com.cyvaren.kmc.ken.engines.data.BarCodeDirection;
import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.BarCodeCaptureView;
import com.cyvaren.kmc.kui.uicontrols.data.GuidingLine;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The plugin as a Cordova 3.x app runs it: registered under its feature, called as cordova.js calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class BarCodeViewPluginTest {
	/**
	 * The service name exec sends; it has to match the name given to addService.
	 */
	static final String FEATURE = "BarCodeView";
	/**
	 * The leading s marks a string payload in a reply.
	 */
	static final String PARAMETERS_ERROR = "sFailed to complete Action - check parameters passed";
	static final String NO_VIEW_ERROR = "sFailed to complete Action - no view added";

	public static class App extends CordovaActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			init();
		}

		CordovaWebView webView() {
			return appView;
		}
	}

	ActivityController<App> controller;
	/**
	 * Set by openBridge; each gap and gap_poll call carries it, and a new page needs a new one.
	 */
	String secret;

	@Before
	public void start() {
		// setup runs create, start and resume, so init has built the web view before the plugin is
		// registered.
		controller = Robolectric.buildActivity(App.class).setup();
		controller.get().addService(FEATURE, BarCodeViewPlugin.class.getName());
		openBridge();
	}

	// As cordova.js does on each page: gets the bridge secret, then shows the web view.
	void openBridge() {
		secret = prompt("", "gap_init:0");
		prompt("[]", "gap:[" + secret + ",\"App\",\"show\",\"App0\"]");
	}

	@After
	public void end() {
		controller.pause().stop().destroy();
	}

	CordovaWebView webView() {
		return controller.get().webView();
	}

	// The UI thread lays out and runs what is posted to it between two calls of the page.
	String prompt(String message, String defaultValue) {
		shadowOf(Looper.getMainLooper()).idle();
		JsPromptResult result = new JsPromptResult(r -> { });
		webView().getWebChromeClient().onJsPrompt(webView(), "file:///android_asset/www/index.html", message, defaultValue, result);
		return result.getStringResult();
	}

	/** Sends an action as cordova.js does; returns the replies, each "S|F, keep, status, id, payload". */
	List<String> exec(String callbackId, String action, String args) {
		// The message is the JSON argument array, and the default value carries the secret,
		// service, action and callback id; the reply holds what the call sent back during the
		// call.
		return messages(prompt(args, "gap:[" + secret + ",\"" + FEATURE + "\",\"" + action + "\",\"" + callbackId + "\"]"));
	}

	List<String> poll() {
		// Collects the replies sent outside any call, such as a barcode event on a kept callback.
		return messages(prompt("", "gap_poll:" + secret));
	}

	static List<String> messages(String encoded) {
		List<String> out = new ArrayList<String>();
		// Each reply is its length, a space and then the text: for "10 S01 a2 sOK", i moves to 13
		// and "S01 a2 sOK" is taken. An empty string gives an empty list.
		for (int i = 0; i < encoded.length();) {
			int space = encoded.indexOf(' ', i);
			i = space + 1 + Integer.parseInt(encoded.substring(i, space));
			out.add(encoded.substring(space + 1, i));
		}
		return out;
	}

	BarCodeCaptureView captureView() {
		// Only direct children are searched; null means no capture view is attached.
		for (int i = 0; i < webView().getChildCount(); i++) {
			if (webView().getChildAt(i) instanceof BarCodeCaptureView) {
				return (BarCodeCaptureView) webView().getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void addViewLaysTheViewOverTheWebViewInDevicePixels() {
		// Without a layout argument the call fails and no view is attached.
		assertEquals(List.of("F09 a1 " + PARAMETERS_ERROR), exec("a1", "kbcAddView", "[]"));
		assertNull(captureView());
		// At density 2, the page's 10, 20 and 100 become 20, 40 and 200 device pixels.
		assertEquals(List.of("S01 a2 sOK"), exec("a2", "kbcAddView", "[{\"x\":10,\"y\":20,\"width\":100,\"height\":50,\"visibility\":true}]"));
		assertEquals(20f, captureView().getX(), 0);
		assertEquals(40f, captureView().getY(), 0);
		assertEquals(200, captureView().getLayoutParams().width);
		// The layout comes back in the page's units, not doubled, and unset directions and
		// symbologies come back as empty arrays.
		assertEquals(List.of("S01 g1 {\"layout\":{\"x\":10,\"y\":20,\"width\":100,\"height\":50,\"visibility\":true},"
				+ "\"searchDirection\":[],\"symbologies\":[]}"), exec("g1", "kbcGetOptions", "[]"));
	}

	@Test
	public void setOptionsAreStoredThenAppliedToTheView() {
		assertEquals(List.of("F09 s1 " + PARAMETERS_ERROR), exec("s1", "kbcSetOptions", "[]"));
		// QR_CODE is not a Symbology constant, so the whole call fails and, as the next check
		// shows, nothing is stored, not even QR.
		assertEquals(List.of("F09 s0 " + PARAMETERS_ERROR), exec("s0", "kbcSetOptions", "[{\"symbologies\":[\"QR\",\"QR_CODE\"]}]"));
		assertEquals(List.of("S01 g0 {\"layout\":{},\"searchDirection\":[],\"symbologies\":[]}"), exec("g0", "kbcGetOptions", "[]"));
		String options = "\"searchDirection\":[\"LEFT_TO_RIGHT\",\"TOP_TO_BOTTOM\"],\"symbologies\":[\"QR\"],\"guidingLine\":\"HORIZONTAL\"}";
		assertEquals(List.of("S01 s2 sOK"), exec("s2", "kbcSetOptions", "[{" + options + "]"));
		// With no view yet, the options are only stored and the layout stays empty.
		assertEquals(List.of("S01 g1 {\"layout\":{}," + options), exec("g1", "kbcGetOptions", "[]"));
		exec("a1", "kbcAddView", "[{\"visibility\":true}]");
		// A view added with only visibility gets 0 for x, y, width and height, and the stored
		// options come back unchanged.
		assertEquals(List.of("S01 g2 {\"layout\":{\"x\":0,\"y\":0,\"width\":0,\"height\":0,\"visibility\":true}," + options),
				exec("g2", "kbcGetOptions", "[]"));
		exec("s3", "kbcSetOptions", "[{\"guidingLine\":\"VERTICAL\"}]");
		// Once a view exists, a new option reaches it at once.
		assertEquals(GuidingLine.VERTICAL, captureView().getGuidingLine());
	}

	@Test
	public void removeViewTakesTheViewOffTheWebView() {
		exec("a1", "kbcAddView", "[{\"visibility\":true}]");
		assertEquals(List.of("S01 r1 sOK"), exec("r1", "kbcRemoveView", "[]"));
		assertNull(captureView());
		assertEquals(List.of("S01 r2 sOK"), exec("r2", "kbcRemoveView", "[]"));
	}

	static BarCodeResult barCode() {
		BarCodeResult result = new BarCodeResult();
		result.setType(BarCodeType.QR);
		result.setBoundingBox(new BoundingTetragon(new Point(1, 2), new Point(30, 2), new Point(30, 40), new Point(1, 40)));
		result.setValue("4006381333931");
		result.setDirection(BarCodeDirection.LEFT_TO_RIGHT);
		result.setDataFormat(BarCodeDataFormat.ASCII);
		return result;
	}

	@Test
	public void aBarcodeFoundReachesTheOneListener() {
		assertEquals(List.of("F09 e0 " + NO_VIEW_ERROR), exec("e0", "kbcAddEventListener", "[]"));
		exec("a1", "kbcAddView", "[{\"visibility\":true}]");
		// S11 keeps the callback open, so e1 stays the channel for later events.
		assertEquals(List.of("S11 e1 {\"eventType\":\"eventRegistered\"}"), exec("e1", "kbcAddEventListener", "[]"));
		// Only one listener at a time: a second fails while e1 is registered.
		assertEquals(List.of("F09 e2 sAction Already In Progress"), exec("e2", "kbcAddEventListener", "[]"));
		assertEquals(List.of("S01 b1 sOK"), exec("b1", "kbcReadBarcode", "[]"));
		// The event is raised because b1 started a read.
		captureView().showBarCode(barCode(), new Image(null));
		// The event arrives on e1, not on b1, with the frame sent as an integer id under image.
		assertEquals(List.of("S11 e1 {\"type\":\"QR\",\"boundingBox\":{\"topLeft\":{\"x\":1,\"y\":2},\"topRight\":{\"x\":30,\"y\":2},"
				+ "\"bottomRight\":{\"x\":30,\"y\":40},\"bottomLeft\":{\"x\":1,\"y\":40}},\"value\":\"4006381333931\",\"direction\":\"LEFT_TO_RIGHT\","
				+ "\"dataFormat\":\"ASCII\",\"image\":0,\"eventType\":\"eventRaised\"}"), poll());
	}

	@Test
	public void removeEventListenerStopsTheEvents() {
		exec("a1", "kbcAddView", "[{\"visibility\":true}]");
		exec("e1", "kbcAddEventListener", "[]");
		assertEquals(List.of("S01 e2 sOK"), exec("e2", "kbcRemoveEventListener", "[]"));
		exec("b1", "kbcReadBarcode", "[]");
		captureView().showBarCode(barCode(), new Image(null));
		// No listener is left, so nothing is queued.
		assertEquals(List.of(), poll());
		assertEquals(List.of("S11 e3 {\"eventType\":\"eventRegistered\"}"), exec("e3", "kbcAddEventListener", "[]"));
		exec("r1", "kbcRemoveView", "[]");
		assertEquals(List.of("S01 e4 sOK"), exec("e4", "kbcRemoveEventListener", "[]"));
	}

	@Test
	public void readBarcodeOnAHiddenViewRepliesTheError() {
		assertEquals(List.of("F09 b0 " + NO_VIEW_ERROR), exec("b0", "kbcReadBarcode", "[]"));
		exec("a1", "kbcAddView", "[{\"visibility\":false}]");
		// A hidden view makes the read fail, with the error's code and message as JSON.
		assertEquals(List.of("F09 b1 {\"code\":-1001,\"message\":\"The capture view is not visible\"}"), exec("b1", "kbcReadBarcode", "[]"));
	}

	@Test
	public void barCodeResultGoesToJSONAndBack() throws Exception {
		JSONObject json = JSONBarCodeResult.BarCodeResultToJSON(barCode());
		// Parsing the text again makes the check go through real JSON rather than the object just
		// built.
		BarCodeResult back = JSONBarCodeResult.BarCodeResultFromJSON(new JSONObject(json.toString()));
		assertEquals(json.toString(), JSONBarCodeResult.BarCodeResultToJSON(back).toString());
		json.remove("boundingBox");
		// A missing boundingBox is read as null, not as an error.
		assertNull(JSONBarCodeResult.BarCodeResultFromJSON(json).getBoundingBox());
	}

	@Test
	public void resetAndDestroyStartAfresh() {
		exec("s1", "kbcSetOptions", "[{\"guidingLine\":\"VERTICAL\"}]");
		exec("a1", "kbcAddView", "[{\"visibility\":true}]");
		// A new page start resets the plugins, which removes the view and forgets the stored
		// options; the bridge is opened again before the next call.
		webView().getWebViewClient().onPageStarted(webView(), "file:///android_asset/www/index.html", null);
		assertNull(captureView());
		openBridge();
		assertEquals(List.of("S01 g1 {\"layout\":{},\"searchDirection\":[],\"symbologies\":[]}"), exec("g1", "kbcGetOptions", "[]"));
		exec("s2", "kbcSetOptions", "[{\"guidingLine\":\"VERTICAL\"}]");
		// Destroying and rebuilding the activity also leaves no options behind.
		end();
		start();
		assertEquals(List.of("S01 g2 {\"layout\":{},\"searchDirection\":[],\"symbologies\":[]}"), exec("g2", "kbcGetOptions", "[]"));
	}
}
