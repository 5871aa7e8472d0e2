/*
 * Renders a list cell from payload.model: its attributes array is read once and cached, then split
 * by each entry's "class" (PRIMARY, SECONDARY, EXTRA) into stacks of TextViews added to three
 * LinearLayouts. Extra text starts hidden behind a button that toggles it. An optional indicator
 * fills a counter badge and an optional icon sets an alert image, and each of these views is
 * hidden when its key is missing. Colors come from ThinColor by class name, and the JsonViewBinder
 * from the base class handles image, text and visibility.
 */
package app.thin.app.thin.template.listcell;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.thin.app.thin.activity.ThinActivity;
import app.thin.AlertIcon;
import app.thin.ThinColor;

import com.talrinor.app.R;

import listcell.ListCell;

import app.support.JsonViewBinder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThinModelListCell extends ListCell {
  /**
   * Holds payload.model.attributes after the first successful lookup; it stays null after a failed
   * lookup, so each call tries again.
   */
  private JSONArray items;

  /**
   * Keeps entries whose "class" equals css_class exactly. The first entry without a class string
   * throws, and the catch returns only the matches found before it, so classes [PRIMARY, none,
   * PRIMARY] with "PRIMARY" give one entry.
   */
  public JSONArray getAttributesObjectByClass(String css_class) {
    final JSONArray attributes = getModelItems();
    if (attributes == null) return null;
    final JSONArray output = new JSONArray();
    try {
      for (int i = 0; i < attributes.length(); i++) {
        final String extra_class = attributes.getJSONObject(i).getString("class");
        if (extra_class.equals(css_class)) {
          output.put(attributes.getJSONObject(i));
        }
      }
    } catch (Exception ignored) {

    }
    return output;
  }

  /**
   * Appends each matching "value" plus glue, and trim drops the trailing glue, so values "a" and
   * "b" with "\n" give "a\nb". No match gives an empty string, and null comes only when attributes
   * cannot be read.
   */
  public String getAttributesByClass(String css_class, String glue) {
    final JSONArray attributes = getModelItems();
    if (attributes == null) return null;
    final StringBuilder output = new StringBuilder();
    try {
      for (int i = 0; i < attributes.length(); i++) {
        final String extra_class = attributes.getJSONObject(i).getString("class");
        if (extra_class.equals(css_class)) {
          output.append(attributes.getJSONObject(i).getString("value"));
          output.append(glue);
        }
      }
    } catch (Exception ignored) {

    }
    return output.toString().trim();
  }

  public JSONArray getExtraTextObjects() {
    return getAttributesObjectByClass("EXTRA");
  }

  public String getExtraText() {
    return getAttributesByClass("EXTRA", "\n");
  }

  /**
   * Returns null when the payload has no model or the model has no attributes array.
   */
  public JSONArray getModelItems() {
    if (items != null) return items;
    try {
      items = payload.getJSONObject("model").getJSONArray("attributes");
    } catch (Exception e) {
      return null;
    }
    return items;
  }

  public JSONArray getPrimaryTextObjects() {
    return getAttributesObjectByClass("PRIMARY");
  }

  public String getPrimaryText() {
    return getAttributesByClass("PRIMARY", "\n");
  }

  public JSONArray getSecondaryTextObjects() {
    return getAttributesObjectByClass("SECONDARY");
  }

  public String getSecondaryText() {
    return getAttributesByClass("SECONDARY", "\n");
  }

  @Override
  public int getLayout() {
    return 2131493107;
  }

  /**
   * Null when the payload has no "model" object, and prepareView passes that null on to the binder
   * and helpers.
   */
  public JSONObject getModel() {
    try {
      return payload.getJSONObject("model");
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public View prepareView(ThinActivity activity, View view, ViewGroup parent) {
    JSONObject model = getModel();

    JsonViewBinder mapper = getViewMapper(activity, view, model);
    mapper.showImageFromKey(R.id.image, "image");

    JSONArray primary_text = getPrimaryTextObjects();
    // Primary texts get bold size-17 views, while secondary and extra texts get size-14 views.
    setTextWithColor(view, primary_text, mapper, R.id.primary_text, "primary");
    JSONArray secondaryText = getSecondaryTextObjects();
    setTextWithColor(view, secondaryText, mapper, R.id.secondary_text, "secondary");


    // With no EXTRA attribute the text is empty, and the tertiary text and the button stay as the
    // layout leaves them.
    if (getExtraText() != null && !getExtraText().equals("")) {
      JSONArray extra_text = getExtraTextObjects();
      setTextWithColor(view, extra_text, mapper, R.id.tertiary_text, "extra");
      // Hidden right after filling, so the extra lines appear only after the button is pressed.
      mapper.hideView(R.id.tertiary_text);
      mapper.showView(R.id.show_details_button);

      TextView show_details_button = view.findViewById(R.id.show_details_button);

      // Toggles the extra text between collapsed and expanded
      show_details_button.setOnClickListener(v -> {
        // The button's label holds the toggle state: pre_showmore expands and switches the label
        // to pre_showless, and any other label collapses and switches it back.
        if (show_details_button.getText()
            .equals(activity.getString(R.string.pre_showmore))) {
          mapper.showView(R.id.tertiary_text);
          show_details_button.setText(activity.getString(R.string.pre_showless));
        } else {
          mapper.hideView(R.id.tertiary_text);
          show_details_button.setText(activity.getString(R.string.pre_showmore));
        }
      });
    }
    setViewIndicator(view, model, mapper);

    setAlertIcon(view, model, mapper);
    return view;
  }

  /**
   * Hides the counter when the model has no "indicator"; otherwise color_class maps to a hex
   * background and label becomes the text. A null model throws, and the error is only printed.
   */
  private void setViewIndicator(View view, JSONObject model, JsonViewBinder mapper) {
    try {
      if (!model.has("indicator")) {
        view.findViewById(R.id.cell_counter)
            .setVisibility(View.GONE);
        return;
      }

      JSONObject indicator = model.getJSONObject("indicator");
      mapper.setBackgroundColorHex(R.id.cell_counter, ThinColor.getHex(indicator.getString("color_class")));
      mapper.setTextKeepVisible(R.id.cell_counter, indicator.getString("label"));
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Same pattern for "icon": its "name" maps to a drawable through AlertIcon, and the button is
   * hidden when the key is absent.
   */
  private void setAlertIcon(View view, JSONObject model, JsonViewBinder mapper) {
    try {
      if (!model.has("icon")) {
        view.findViewById(R.id.alertButton)
            .setVisibility(View.GONE);
        return;
      }

      JSONObject indicator = model.getJSONObject("icon");
      String name = indicator.getString("name");

      mapper.setImageResource(R.id.alertButton, AlertIcon.getDrawableRes(name));
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * The id comes from the caller's loop index, so views get ids 0, 1, 2 by position, repeated in
   * each of the three layouts.
   */
  public TextView buildTextView(View view, int id, boolean bold) {
    TextView textView = new TextView(view.getContext());
    LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    if (bold) {
      textView.setTextSize(17);
      textView.setTypeface(Typeface.DEFAULT_BOLD);
    } else {
      textView.setTextSize(14);
    }
    textView.setPadding(0, 0, 0, 1);
    textView.setId(id);
    textView.setLayoutParams(textViewParams);
    return textView;
  }


  /**
   * Appends one TextView per attribute to the LinearLayout with the given id. An error on any
   * entry stops the loop and keeps the views already added, and a null texts array adds nothing.
   */
  private void setTextWithColor(View body, JSONArray texts, JsonViewBinder mapper, int id, String type) {

    try {
      LinearLayout layout = body.findViewById(id);
      for (int i = 0; i < texts.length(); i++) {
        final JSONObject object = texts.getJSONObject(i);
        TextView textView;
        if (type.equals("primary")) {
          textView = buildTextView(body, i, true);
        } else {
          textView = buildTextView(body, i, false);
        }

        // Styled entries get 5-pixel padding on every side; a color applies only when ThinColor
        // maps the class, since optString gives "" for a missing key.
        if (object.has("styles")) {
          textView.setPadding(5, 5, 5, 5);
          JSONObject styles = object.getJSONObject("styles");
          if (ThinColor.getHex(styles.optString("color_class")) != null) {
            mapper.setViewBackground(textView, ThinColor.getHex(styles.getString("color_class")));
          }
          if (ThinColor.getHex(styles.optString("text_color_class")) != null) {
            mapper.setViewTextColor(textView, ThinColor.getHex(styles.getString("text_color_class")));
          }

        }

        mapper.setViewText(textView, object.getString("value"), false);
        layout.addView(textView);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
