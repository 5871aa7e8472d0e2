/*
 * Action that shows an ActionSheet built from payload.menu.items, one entry per item labeled by
 * its "label". Picking an entry runs that item itself as an action through runAction with the same
 * parent params.
 */
package app.thin.app.thin.components.app.thin.components.action;

import app.thin.ThinConstants;

import com.talrinor.app.CommonActivity;

import app.ui.ActionSheet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThinMenuAction extends ThinAction {
  public int x = 1;

  @Override
  public String getType() {
    return ThinConstants.menuAction;
  }

  @Override
  public String[] getRequiredKeys() {
    return new String[]{"menu"};
  }

  @Override
  public void onRun(final CommonActivity activity, final JSONObject parent_params) {
    final ActionSheet builder = new ActionSheet(activity);
    try {
      // A missing "menu", "items" or "label" jumps to the single catch, which also skips show, so
      // no sheet appears at all.
      JSONArray menu_items = payload.getJSONObject("menu").getJSONArray("items");
      for (int i = 0; i < menu_items.length(); i++) {
        final JSONObject item = menu_items.getJSONObject(i);
        item.getString("label");
        // Each item is itself an action object needing a type key; when parent_params is non-null,
        // params merged on one click stay in it for later clicks.
        builder.addItem(item.getString("label"), () -> {
          try {
            runAction(activity, item, parent_params);
          } catch (Exception e) {
            e.printStackTrace();
          }
        });
      }
      builder.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
