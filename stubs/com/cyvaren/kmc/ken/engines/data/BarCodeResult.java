// Stand-in for the maker's capture SDK (not to be had): no camera, only what this project calls.
package com.cyvaren.kmc.ken.engines.data;

public class BarCodeResult {
	private BarCodeType type;
	private BoundingTetragon boundingBox;
	private String value;
	private BarCodeDirection direction;
	private BarCodeDataFormat dataFormat;

	public BarCodeType getType() { return type; }
	public void setType(BarCodeType type) { this.type = type; }
	public BoundingTetragon getBoundingBox() { return boundingBox; }
	public void setBoundingBox(BoundingTetragon boundingBox) { this.boundingBox = boundingBox; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public BarCodeDirection getDirection() { return direction; }
	public void setDirection(BarCodeDirection direction) { this.direction = direction; }
	public BarCodeDataFormat getDataFormat() { return dataFormat; }
	public void setDataFormat(BarCodeDataFormat dataFormat) { this.dataFormat = dataFormat; }
}
