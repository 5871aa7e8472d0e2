/*
 * Bundles a preview target, either a SurfaceHolder or a SurfaceTexture, with its orientation and
 * format values; each constructor sets one target and leaves the other null.
 */
package com.microblink.secured;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public final class PreviewSurface {
	
	public int orientation = 0;
	public int format = 0;
	public SurfaceHolder holder = null;
	public SurfaceTexture texture = null;
	
	public PreviewSurface(SurfaceHolder holder, int orientation, int format) {
		this.holder = holder;
		this.orientation = orientation;
		this.format = format;
	}
	
	public PreviewSurface(SurfaceTexture tex, int orientation, int format) {
		texture = tex;
		this.orientation = orientation;
		this.format = format;
	}
}
