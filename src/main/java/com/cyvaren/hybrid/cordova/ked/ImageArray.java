/*
 * Holds every frame given to addImage in one process-wide list, so the page can be sent a small
 * integer id in place of the image.
 */
package com.cyvaren.hybrid.cordova.ked;

import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.ArrayList;

/**
 * Keeps the frames of found barcodes for the rest of the hybrid SDK; the page gets an id in their place.
 */
public class ImageArray {
	private static final ImageArray instance = new ImageArray();
	private final ArrayList<Image> images = new ArrayList<Image>();

	public static ImageArray getInstance() {
		return instance;
	}

	/** Returns the new image's id, its index here. */
	public synchronized int addImage(Image image) {
		images.add(image);
		// Under the lock, size minus one is the slot just filled: the first image gets 0, the
		// second 1; nothing here removes a frame.
		return images.size() - 1;
	}
}
