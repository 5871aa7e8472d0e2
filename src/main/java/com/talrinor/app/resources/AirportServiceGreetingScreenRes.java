/*
 * Function-type menu entry for airport service. onRun shows a two-item dialog: the first item asks
 * the server for the names of passengers to greet and opens AirportServiceWelcomeActivity with
 * them, and the second opens the same screen with no names. getActivityClass returns null, and the
 * work is done in onRun.
 */
package com.talrinor.app.resources;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.talrinor.app.AirportServiceWelcomeActivity;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONException;

/**
 * Lets the user greet new airport passengers or open the welcome screen for passengers already greeted.
 */
public class AirportServiceGreetingScreenRes extends ResourceIntent {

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
        return ActionType.FUNCTION;
    }


    /**
     * Indicates the implementation is not an activity class.
     *
     * @return  null
     */
    @Override
    public <T extends CommonActivity> Class<T> getActivityClass() { return null; }


    @Override
    public int getLabel () { return R.string.airport_service; }

    @Override
    public int getIcon (){ return R.drawable.ic_airport_service; }

    @Override
    public String getTag () { return "AirportService"; }


    /**
     * Renders the content description for accessibility to provide description about the Res.
     * @return The content description
     */
    @Override
    public String getContentDescription () {
        return getContextAsCommonActivity().getText ( R.string.airport_greet_passengers ).toString ();
    }

    @Override
    public void onRun() {
        CommonActivity ctx = getContextAsCommonActivity ();
        final CharSequence[] items = { getText( R.string.greet_new_passengers ), getText( R.string.welcome_already_greeted ) };
        // No dialog is built once the activity is finishing, since showing one on a closing window
        // fails.
        boolean isFinishing = ctx.isFinishing();
        if (!isFinishing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper (ctx, R.style.AlertDialogTheme));
            builder.setTitle ( R.string.airport_service_title );
            // item is the index into items, so cases 0 and 1 follow the array order above.
            builder.setItems( items, ( dialog, item ) -> {
                switch (item) {
                    case 0:
                        CapiRequest request = new CapiRequest(getContextAsCommonActivity());

                        request.setHandler(new CapiHandler(getContextAsCommonActivity()) {
                            @Override
                            public void onDefaultSuccess(CapiResponse response) {
                                // Defaults to empty, so a response without "names" still opens the
                                // welcome screen, just with no names.
                                String names = "";
                                try {
                                    names = response.getAttributes ().getString ( "names" );
                                } catch (JSONException e) {
                                    // A parse failure is only printed; nothing is reported or
                                    // shown to the user.
                                    e.printStackTrace ();
                                }
                                Intent intentActivity = new Intent(getContextAsCommonActivity(), AirportServiceWelcomeActivity.class);
                                intentActivity.putExtra ( "names", names );
                                getActivity ().startActivity (intentActivity);
                            }
                        });
                        // The handler is attached before send, so the success callback is in place
                        // for the reply.
                        request.setEndpoint ( "airportservice/getpaxnamesforwelcome");
                        request.send();
                        break;
                    case 1:
                        Intent intentActivity = new Intent(getContextAsCommonActivity(), AirportServiceWelcomeActivity.class);
                        // For passengers already greeted, the welcome screen opens at once with an
                        // empty names extra and no server call.
                        intentActivity.putExtra ( "names", "" );
                        ctx.startActivity(intentActivity);
                        break;
                }
            } );

            AlertDialog alert = builder.create();
            // The list view is available on the created dialog, so styling happens between create
            // and show. The divider height is in pixels.
            final ListView list = alert.getListView ();
            list.setDivider( new ColorDrawable (ContextCompat.getColor ( getContextAsCommonActivity(), R.color.divider )) );
            list.setDividerHeight(1);
            list.setHeaderDividersEnabled(true);
            alert.show();
        }
    }
}
