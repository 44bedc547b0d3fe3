// Stand-in for the maker's capture SDK (not to be had): no camera, only what this project calls.
package com.cyvaren.kmc.kui.uicontrols;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.Image;

public class BarCodeFoundEvent {
	private final BarCodeResult barCode;
	private final Image image;

	public BarCodeFoundEvent(BarCodeResult barCode, Image image) {
		this.barCode = barCode;
		this.image = image;
	}

	public BarCodeResult getBarCode() { return barCode; }
	public Image getImage() { return image; }
}
