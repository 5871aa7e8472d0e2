package com.talrinor.app.resources;

import com.talrinor.app.AirportServicePaxLookup;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

/**
 * Opens the airport service passenger lookup.
 */
public class AirportServicePaxLookupRes extends ResourceIntent {

    public static final int STATUS_RECEIVED = 0;
    public static final int STATUS_PICKED_UP = 1;
    public static final int STATUS_RETURNED = 2;
    public static final int STATUS_TOBE_RETURNED = 3;
    public static final int STATUS_HOLD = 4;


    /**
     * Returns the resource class associated with this ResourceIntent.
     *
     * @return  The resource class
     */
    @Override
    public Class getResourceClass() {
        return getClass ();
    }

    @Override
    public ActionType getActionType () {
        // Opens the passenger lookup activity directly instead of running onRun.
        return ActionType.ACTIVITY_TOP;
    }


    /**
     * Returns the class name of the activity of the activity.
     *
     * @return  The activity class name
     */
    @Override
    public Class<AirportServicePaxLookup> getActivityClass() {
        return AirportServicePaxLookup.class;
    }


    @Override
    public int getLabel () { return R.string.airport_service_inventory; }

    @Override
    public int getIcon (){ return R.drawable.ic_away_inventory; }

    /**
     * Grouped under "Inventory", matching its inventory label.
     */
    @Override
    public String getTag () { return "Inventory"; }

    /**
     * Renders the content description for accessibility to provide description about the Res.
     * @return The content description
     */
    @Override
    public String getContentDescription () {
        return getContextAsCommonActivity().getText ( R.string.airport_services_pax_information ).toString ();
    }

    @Override
    public void onRun() {}
}
