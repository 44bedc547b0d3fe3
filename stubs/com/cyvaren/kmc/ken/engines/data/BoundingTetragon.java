// Stand-in for the maker's capture SDK (not to be had): no camera, only what this project calls.
package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Point;

/** The four corners of a barcode in the frame. */
public class BoundingTetragon {
	private final Point topLeft, topRight, bottomRight, bottomLeft;

	public BoundingTetragon(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomRight = bottomRight;
		this.bottomLeft = bottomLeft;
	}

	public Point getTopLeft() { return topLeft; }
	public Point getTopRight() { return topRight; }
	public Point getBottomRight() { return bottomRight; }
	public Point getBottomLeft() { return bottomLeft; }
}
