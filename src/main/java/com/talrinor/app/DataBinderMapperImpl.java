/*
 * Maps two layouts to their generated binding classes for the data binding library. getDataBinder
 * turns a layout id into a local constant, checks the root view's tag against that layout's
 * expected tag, and builds the matching binding. getLayoutId maps a tag back to its layout id.
 * collectDependencies returns the base adapters mapper as the one dependency.
 */
package com.talrinor.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityCapturePhotoBinding;
import databinding.ActivityPreviewBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYCAPTUREPHOTO = 1;

    private static final int LAYOUT_ACTIVITYPREVIEW = 2;

    /**
     * The local constants start at 1 because SparseIntArray.get returns 0 for an unknown key, and
     * the lookups treat 0 as a layout not handled here.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_capture_photo, LAYOUT_ACTIVITYCAPTUREPHOTO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preview, LAYOUT_ACTIVITYPREVIEW);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.activity_preview maps to 2. A view tagged
        // layout/activity_preview_0 then yields ActivityPreviewBinding, any other tag throws
        // IllegalArgumentException, and a missing tag throws RuntimeException.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case LAYOUT_ACTIVITYCAPTUREPHOTO: {
                    if("layout/activity_capture_photo_0".equals(tag)) {
                        return new ActivityCapturePhotoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_capture_photo is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYPREVIEW: {
                    if("layout/activity_preview_0".equals(tag)) {
                        return new ActivityPreviewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_preview is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The multi-root variant only checks the first view's tag; neither layout has a case here,
        // so it returns null whenever it does not throw.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if("layout/activity_capture_photo_0".equals(tag)) {
            return R.layout.activity_capture_photo;
        }
        if("layout/activity_preview_0".equals(tag)) {
            return R.layout.activity_preview;
        }
        // 0 signals a tag that neither layout uses.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Binding variable names are resolved by the dependency mappers.
        return null;
    }
}
