/*
 * Satisfies the FocusManager contract without touching the camera: the setter and focus-control
 * methods do nothing except enable and disable, which only flip a flag, and the queries return
 * fixed answers whatever was called before.
 */
package com.microblink.secured;

import android.graphics.Rect;
import android.hardware.Camera;

/**
 * Focus manager that performs no focusing and always reports the camera as focused.
 */
public final class NoOpFocusManager implements FocusManager {
    /**
     * Volatile so a change made by enable or disable on one thread is visible to other threads; it
     * starts true.
     */
    private volatile boolean enabled = true;

    @Override
    public final void setCamera(Camera camera) {
    }

    @Override
    public final void enable() {
        this.enabled = true;
    }

    @Override
    public final void disable() {
        this.enabled = false;
    }

    @Override
    public final void startFocus() {
    }

    @Override
    public final void cancelFocus() {
    }

    @Override
    public final boolean isFocusLocked() {
        return false;
    }

    @Override
    public final void setAutoFocusEnabled(boolean z) {
    }

    @Override
    public final boolean isMeteringSupported() {
        // Reporting no metering support tells callers that focus areas have no effect here.
        return false;
    }

    @Override
    public final void setFocusAreas(Rect[] rectArr) {
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean isCameraFocused() {
        return true;
    }

    @Override
    public final void resetFocus() {
    }
}
