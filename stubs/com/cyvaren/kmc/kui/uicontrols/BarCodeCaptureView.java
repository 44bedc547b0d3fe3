// Stand-in for the maker's capture SDK (not to be had): no camera, only what this project calls.
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.widget.FrameLayout;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.data.GuidingLine;
import com.cyvaren.kmc.kui.uicontrols.data.SearchDirection;
import com.cyvaren.kmc.kui.uicontrols.data.Symbology;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.util.ArrayList;
import java.util.List;

public class BarCodeCaptureView extends FrameLayout {
	private SearchDirection[] searchDirection;
	private Symbology[] symbologies;
	private GuidingLine guidingLine;
	private final List<BarCodeFoundListener> listeners = new ArrayList<BarCodeFoundListener>();
	private boolean reading = false;

	public BarCodeCaptureView(Context context) {
		super(context);
	}

	public SearchDirection[] getSearchDirection() { return searchDirection; }
	public void setSearchDirection(SearchDirection[] searchDirection) { this.searchDirection = searchDirection; }
	public Symbology[] getSymbologies() { return symbologies; }
	public void setSymbologies(Symbology[] symbologies) { this.symbologies = symbologies; }
	public GuidingLine getGuidingLine() { return guidingLine; }
	public void setGuidingLine(GuidingLine guidingLine) { this.guidingLine = guidingLine; }

	public void addBarCodeFoundEventListener(BarCodeFoundListener listener) { listeners.add(listener); }
	public void removeBarCodeFoundEventListener(BarCodeFoundListener listener) { listeners.remove(listener); }

	/** Starts a read; a view that is not visible cannot see a barcode. */
	public void readBarcode() {
		if (getVisibility() != VISIBLE) {
			throw new KmcRuntimeException(ErrorInfo.KMC_UI_VIEW_NOT_VISIBLE);
		}
		reading = true;
	}

	/** Plays the camera: shows it a barcode. While a read is started, each listener is told and the read ends. */
	public void showBarCode(BarCodeResult barCode, Image image) {
		if (reading) {
			reading = false;
			BarCodeFoundEvent event = new BarCodeFoundEvent(barCode, image);
			for (BarCodeFoundListener listener : new ArrayList<BarCodeFoundListener>(listeners)) {
				listener.barCodeFound(event);
			}
		}
	}
}
