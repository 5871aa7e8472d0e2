/*
 * List cell bound to a fixed layout resource with three text views; it reports
 * ThinConstants.menuAction as its type, requires no payload keys, and prepareView returns the view
 * it receives.
 */
package app.thin.app.thin.template.listcell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.thin.app.thin.activity.ThinActivity;
import app.thin.ThinConstants;

import com.talrinor.app.R;

import listcell.ListCell;

public class ThinLineListCell extends ListCell {
  @Override
  public String getType() {
    return ThinConstants.menuAction;
  }

  @Override
  public int getLayout() {
    return 2131493071;
  }

  @Override
  public String[] getRequiredKeys() {
    // An empty array means no payload key is required for this cell.
    return new String[0];
  }

  @Override
  public View prepareView(ThinActivity activity, View view, ViewGroup parent) {
    TextView line1 = view.findViewById(R.id.text1);
    TextView line2 = view.findViewById(R.id.text2);
    TextView line3 = view.findViewById(R.id.text3);


    return view;
  }

  /**
   * These return fixed strings matching the attribute class names that ThinModelListCell filters
   * by.
   */
  public String getLineOneText() {
    return "PRIMARY";
  }

  public String getLineTwoText() {
    return "SECONDARY";
  }

  public String getLineThreeText() {
    return "SECONDARY";
  }
}
