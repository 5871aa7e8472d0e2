package app.support;

import java.util.ArrayList;

/**
 * A list of classes that the app builds its screens from, such as the dashboard's resources.
 */
public abstract class ClassRegistry {

    protected ArrayList<Class> classes;

    public abstract boolean isActive();

    public abstract ArrayList<Class> getClasses();

    /** Whether the app may track the device's location; a registry that forbids it overrides this. */
    public boolean isLocationTrackingEnabled() {
        return true;
    }
}
