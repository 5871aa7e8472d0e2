/*
 * Turns an action type name into a ThinAction. The name is matched leniently through the shared
 * EnumLookup, and the mapped class is created with its no-argument constructor. The new object is
 * then given the JSON to initialise itself from.
 */
package app.thin;

import app.thin.app.thin.components.app.thin.components.action.ThinAction;
import app.thin.app.thin.components.app.thin.components.action.ThinExecuteAction;
import app.thin.app.thin.components.app.thin.components.action.ThinFollowAction;
import app.thin.app.thin.components.app.thin.components.action.ThinMenuAction;

import org.json.JSONObject;

public enum ActionType implements ReferenceClassProvider<ThinAction> {

    FOLLOW(ThinFollowAction.class),
    EXECUTE(ThinExecuteAction.class),
    MENU(ThinMenuAction.class);

    static EnumLookup<ActionType, ThinAction> registry = new EnumLookup<>(ActionType.values());
    private Class<? extends ThinAction> class_ref;

    ActionType(Class<? extends ThinAction> ref) {
        class_ref = ref;
    }

    @Override
    public Class<? extends ThinAction> getReferenceClass() {

        return class_ref;
    }

    public ThinAction getDefaultInstance() {

        try {
            // Needs an accessible no-argument constructor; any failure is printed and becomes
            // null.
            return class_ref.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ThinAction getInstance(String type, JSONObject json) {

        // The type must not be null, because parseEnum trims it before any matching.
        ActionType actionType = registry.parseEnum(type);
        if (actionType == null) return null;
        ThinAction action = actionType.getDefaultInstance();

        if (action == null) return null;

        // Runs only after both the name lookup and the construction have succeeded.
        action.init(json);

        return action;
    }

}
