package listcell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.support.JsonViewBinder;
import app.thin.app.thin.activity.ThinActivity;

import components.ThinComponent;

import org.json.JSONObject;

/**
 * One cell of a thin list or tile screen, built from a server record (payload). getView inflates
 * the cell's layout when no view is given to reuse, then prepareView fills it from the record.
 */
public abstract class ListCell extends ThinComponent {

    public abstract int getLayout();

    public abstract View prepareView(ThinActivity activity, View view, ViewGroup parent);

    @Override
    public String[] getRequiredKeys() {
        return new String[0];
    }

    @Override
    public String getType() {
        return "CELL";
    }

    public View getView(ThinActivity activity, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(getLayout(), parent, false);
        }
        return prepareView(activity, view, parent);
    }

    public JsonViewBinder getViewMapper(ThinActivity activity, View view, JSONObject json) {
        return new JsonViewBinder(activity, view, json);
    }
}
