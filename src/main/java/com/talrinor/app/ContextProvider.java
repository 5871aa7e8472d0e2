/*
 * Supplies an Android Context to code that needs one.
 */
package com.talrinor.app;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
