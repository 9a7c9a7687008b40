/*
 * Process-wide singleton that carries the image list and the start position to the big image page.
 * Callers set both before they open the page, and BigImageView reads them.
 */
package com.jalmetix.adgallery;

import java.util.List;

/**
 * The images and the position the big image page opens with.
 */
public class BigImageState {
	private static BigImageState instance;

	public static synchronized BigImageState getInstance() {
		if (instance == null) {
			instance = new BigImageState();
		}
		return instance;
	}

	public List imageList;
	public int position;
}
