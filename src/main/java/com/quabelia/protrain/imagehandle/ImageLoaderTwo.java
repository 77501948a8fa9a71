package com.quabelia.protrain.imagehandle;

import android.content.Context;

/**
 * Same loader and caches as ImageLoader.
 */
public class ImageLoaderTwo extends ImageLoader {

	public ImageLoaderTwo(Context context) {
		// Has no behaviour of its own; the static caches and thread pool are shared with
		// ImageLoader.
		super(context);
	}
}
