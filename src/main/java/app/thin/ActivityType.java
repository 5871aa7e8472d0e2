/*
 * Maps activity type names to activity classes, which are returned as classes and are never
 * instantiated here. Both TILE and VIEW resolve to ThinTileActivity.
 */
package app.thin;

import app.thin.app.thin.activity.ThinAppActivity;
import app.thin.app.thin.activity.ThinFormActivity;
import app.thin.app.thin.activity.ThinListActivity;
import app.thin.app.thin.activity.ThinTileActivity;
import app.thin.app.thin.activity.ThinWebViewActivity;

import com.talrinor.app.CommonActivity;

public enum ActivityType implements ReferenceClassProvider<CommonActivity> {

    LIST(ThinListActivity.class),
    TILE(ThinTileActivity.class),
    FORM(ThinFormActivity.class),
    VIEW(ThinTileActivity.class),
    APP(ThinAppActivity.class),
    WEBVIEW(ThinWebViewActivity.class);

    /**
     * Since TILE and VIEW share a class, the registry's class-to-constant map keeps only VIEW for
     * ThinTileActivity.
     */
    static EnumLookup<ActivityType, CommonActivity> registry = new EnumLookup<>(ActivityType.values());
    private Class<? extends CommonActivity> class_ref;

    ActivityType(Class<? extends CommonActivity> ref) {
        class_ref = ref;
    }

    @Override
    public Class<? extends CommonActivity> getReferenceClass() {

        return class_ref;
    }

    /*
     * Activities are not instantiated here; always returns null.
     * */
    @Deprecated
    public CommonActivity getDefaultInstance() {
        return null;
    }

    /**
     * Matches the name leniently. It returns null for an unknown name and throws if the type is
     * null.
     */
    public static Class<? extends CommonActivity> getClass(String type) {

        ActivityType activityType = registry.parseEnum(type);
        return activityType == null ? null : activityType.getReferenceClass();
    }



}
