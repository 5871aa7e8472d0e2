/*
 * Binds fields of one JSON object to child views of one root view: it shows and hides views, fills
 * text, loads images and sets colours, by view id or by view reference. Lookups by id go through
 * findView, which returns null for ids not under the root, and the id-based setters then return
 * silently. The replace flag decides what a missing value means: true hides the view, while false
 * shows it with empty text. Values come from getStringOrDefault, which turns a null object, an
 * absent key or a read error into the default.
 */
package app.support;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrinor.app.CommonActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonViewBinder {

    private final CommonActivity activity;
    private final View view;
    private final JSONObject json;

    public JsonViewBinder(CommonActivity activity, View view, JSONObject json) {
        this.view = view;
        this.json = json;
        this.activity = activity;
    }

    public View getView() {
        return view;
    }

    public String getStringOrDefault(String key, String d) {
        if (json == null) {
            return d;
        }

        if (!json.has(key)) {
            return d;
        }

        try {
            return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return d;
        }
    }

    private String getString(String key) {
        return getStringOrDefault(key, null);
    }

    private View findView(int view) {
        View e = this.view.findViewById(view);
        if (e == null) {
            return null;
        }

        return e;
    }

    public void hideView(int view) {
        View e = findView(view);
        if (e == null) {
            return;
        }

        e.setVisibility(View.GONE);
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }


    /**
     * The view is shown before the cast, so the id must belong to an ImageView; any other view
     * type throws ClassCastException.
     */
    public void setImageResource(int view, int resource) {
        showView(view);

        ImageView e = (ImageView) findView(view);
        if (e == null) {
            return;
        }

        Drawable img = ContextCompat.getDrawable(activity, resource);
        e.setImageDrawable(img);
    }

    private void setImage(int view, String img, Boolean replace) {
        // Besides null and empty, the literal text "null" also counts as missing. With replace
        // false, even a missing value shows the view and is passed to loadImage.
        if ((img == null || img.isEmpty() || img.equals("null")) && replace) {
            hideView(view);
            return;
        }

        showView(view);

        ImageView e = (ImageView) findView(view);
        if (e == null) {
            return;
        }

        activity.loadImage(e, img);
    }

    private void setImageFromKey(int view, String key, Boolean replace) {
        setImage(view, getString(key), replace);
    }

    public void showImageFromKey(int view, String key) {
        setImageFromKey(view, key, true);
    }

    public void setTextKeepVisible(int view, String text) {
        setTextOrHide(view, text, false);
    }

    /**
     * With replace false a null text shows the view and clears it, so setTextKeepVisible(id, null)
     * leaves a visible blank field.
     */
    public void setTextOrHide(int view, String text, Boolean replace) {

        if (text == null && replace) {
            hideView(view);
            return;
        }

        showView(view);

        TextView e = (TextView) findView(view);
        if (e == null) {
            return;
        }

        if (text == null) {
            e.setText("");
        } else {
            e.setText(text);
        }
    }


    /**
     * Follows the same rules as setTextOrHide, but for a view already in hand, which must be a
     * TextView.
     */
    public void setViewText(View view, String text, Boolean replace) {

        if (text == null && replace) {
            hideView(view);
            return;
        }

        showView(view);
        TextView e = (TextView) view;
        if (e == null) {
            return;
        }

        if (text == null) {
            e.setText("");
        } else {
            e.setText(text);
        }
    }


    public void setJsonText(int view, String key) {

        setJsonTextOrHide(view, key, false);
    }

    public void setJsonTextOrHide(int view, String key, Boolean replace) {
        String value = getString(key);
        setTextOrHide(view, value, replace);
    }

    public void setLabeledJsonText(int view, String title, String key) {
        setLabeledJsonTextOrHide(view, title, key, false);
    }

    public void setLabeledJsonTextOrHide(int view, String title, String key, Boolean replace) {
        String value = getString(key);
        setLabeledText(view, title, value, replace);
    }

    /**
     * Renders the title in bold before the value through HTML; for example, title "Site" and value
     * "North" give <b>Site: </b> North. A null value with replace false shows an empty field
     * without the title.
     */
    public void setLabeledText(int view, String title, String value, Boolean replace) {
        if (value == null && replace) {
            hideView(view);
            return;
        }

        showView(view);

        TextView e = (TextView) findView(view);
        if (e == null) {
            return;
        }

        if (value == null) {
            e.setText("");
        } else {
            String text = "<b>" + title + ": </b> " + value;
            e.setText(CommonActivity.fromHtml(text));
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for unknown strings. The view must be a TextView for the cast.
     */
    public void setViewBackground(View view, String color) {
        int drawable = Color.parseColor(color);
        TextView e = (TextView) view;
        e.setBackgroundColor(drawable);
    }

    public void setBackgroundColor(int view, int color) {
        View e = findView(view);
        if (e == null) {
            return;
        }

        e.setBackgroundColor(color);
    }

    /**
     * Unlike setViewBackground, this looks the view up by id and skips it when missing, but an
     * unparseable colour still throws.
     */
    public void setBackgroundColorHex(int view, String color) {

        View e = findView(view);
        if (e == null) {
            return;
        }
        e.setBackgroundColor(Color.parseColor(color));

    }

    public void setViewTextColor(View view, String color) {
        int Drawable = Color.parseColor(color);
        TextView e = (TextView) view;
        e.setTextColor(Drawable);
    }

    public void showView(int view) {
        View e = findView(view);
        if (e == null) {
            return;
        }

        e.setVisibility(View.VISIBLE);
    }

    public void showView(View view) {

        view.setVisibility(View.VISIBLE);
    }
}
