/*
 * Base camera frame that holds image bytes, size, orientation, visible region, and motion and
 * focus flags, and is reused through a FramePool. A frame is created once with its buffer, filled
 * by setters for each capture, and handed back with recycle. Recycle keeps the buffer but clears
 * the per-frame orientation and visible part. Dispose instead drops both the buffer and the pool
 * for good. The native context handle is what the frame reports as its native camera frame.
 */
package com.microblink.secured;

import android.graphics.RectF;

import com.microblink.hardware.camera.frame.ICameraFrame;
import com.microblink.hardware.orientation.Orientation;

public abstract class CameraFrameBase implements ICameraFrame {

    public int width;
    public int height;

    protected FramePool pool;

    public RectF visiblePart = null;

    public boolean mFocused;

    public byte[] frameData = null;
    public Orientation orientation;
    public boolean deviceMoving = false;

    public long frameID = 0L;

    public long mNativeContext = 0L;

    public CameraFrameBase(int width, int height, int frameDataLength, FramePool pool) {
        this.width = width;
        this.height = height;
        this.pool = pool;
        // With a length of zero or less, no buffer is allocated and frameData stays null until
        // setFrameData supplies one.
        if (frameDataLength > 0) {
            frameData = new byte[frameDataLength];
        }
    }

    public final void setDeviceMoving(boolean v) {
        deviceMoving = v;
    }

    // return to pool and clear per-frame state
    @Override
    public void recycle() {
        if (pool!=null) {
            pool.release(this);
        }
        visiblePart = null;
        orientation = null;
    }

    /**
     * Unlike recycle, this does not return the frame to the pool. Afterwards recycle no longer
     * releases it, and getFrameData returns null.
     */
    public void dispose() {
        frameData = null;
        pool = null;
        visiblePart = null;
        orientation = null;
    }

    @Override
    public long getFrameID() {
        return frameID;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public long getNativeCameraFrame() {
        return mNativeContext;
    }

    @Override
    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public final RectF getVisiblePart() {
        return visiblePart;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final boolean isDeviceMoving() {
        return deviceMoving;
    }

    @Override
    public final boolean isFocused() {
        return mFocused;
    }

    /**
     * Returns the array itself rather than a copy, so callers read and write the frame's own
     * storage.
     */
    public final byte[] getFrameData() {
        return frameData;
    }

    @Override
    public void reset() {
        visiblePart = null;
        orientation = null;
    }

    public final void setFocused(boolean focused) {
        mFocused = focused;
    }

    @Override
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public final void setVisiblePart(RectF visiblePart) {
        this.visiblePart = visiblePart;
        // The same region, possibly null, is also passed to VisiblePartTracker.
        VisiblePartTracker.update(visiblePart);
    }

    public final void setFrameData(byte[] frameData) {
        this.frameData = frameData;
    }

    public final void setFrameID(long frameID) {
        this.frameID = frameID;
    }
}
