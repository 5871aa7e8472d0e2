/*
 * Tile cell that shows the model's "label" and "counter" and tints the tile's background with the
 * model's color class, falling back to blue.
 */
package app.thin.app.thin.template.listcell;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.thin.app.thin.activity.ThinActivity;
import app.thin.ThinColor;

import com.talrinor.app.R;

import listcell.ListCell;

import app.support.JsonViewBinder;

import org.json.JSONObject;

public class ThinTileListCell extends ListCell {

  @Override
  public int getLayout() {
    return 2131493108;
  }

  public JSONObject getModel() {
    try {
      return payload.getJSONObject("model");
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Falls back to ThinColor's "blue" when the model is missing, has no color_class, holds the text
   * "null", or maps to a value Color.parseColor rejects.
   */
  private Integer getColor() {
    Integer colorint = null;
    try {
      String color = getModel().getString("color_class");
      if (!color.equals("null")) {
        colorint = Color.parseColor(ThinColor.getHex(color));
      }
    } catch (Exception ignored) {

    }
    if (colorint == null) {
      colorint = Color.parseColor(ThinColor.getHex("blue"));
    }
    return colorint;
  }

  @Override
  public View prepareView(ThinActivity activity, View view, ViewGroup parent) {
    JSONObject model = getModel();
    JsonViewBinder viewMapper = getViewMapper(activity, view, model);
    viewMapper.setJsonText(R.id.tile_label, "label");
    viewMapper.setJsonText(R.id.tile_counter, "counter");
    int colorint = getColor();
    LinearLayout cell_shape = view.findViewById(R.id.tile_wrapper);
    // mutate gives this tile its own copy of the drawable state, so setColor does not recolor
    // other views sharing that background; the cast expects tile_wrapper's background to be a
    // GradientDrawable.
    GradientDrawable shape = (GradientDrawable) cell_shape.getBackground().mutate();
    shape.setColor(colorint);
    return view;
  }
}
