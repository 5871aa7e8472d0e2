package com.talrinor.app.fragmentdesign.postorderfragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.support.AppUtils;
import app.support.CrashReporter;

import encoding.CharsetConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One post order, as PostOrderDetailsActivity shows it, in activity_post_order_details: its
 * details page (a form POST to patrol/postorder/mobiledetails) in the WebView and one button that
 * acknowledges it or withdraws the acknowledgement. After either the detail closes.
 */
public class PostOrderDetailFragment extends Fragment {
  private CommonActivity activity;
  private View rootView;
  private String layoutMode;

  public void setLayoutMode(String mode) {
    layoutMode = mode;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = (CommonActivity) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.activity_post_order_details, container, false);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((ImageView) view.findViewById(R.id.page_logo_image)).setImageResource(R.drawable.ic_docs);
    ((TextView) view.findViewById(R.id.page_header_title)).setText(getText(R.string.title_activity_shift));

    WebView webView = (WebView) view.findViewById(R.id.web_view);
    webView.getSettings().setJavaScriptEnabled(true);
    // Link navigation stays inside this WebView.
    webView.setWebViewClient(new WebViewClient());

    Bundle args = getArguments();
    if (args != null && args.getString("post_id") != null) {
      // A missing flag shows the acknowledge action.
      loadPostOrder(args.getBoolean("aknowledge"), args.getString("post_id"));
    }
  }

  /** Loads post order id into the WebView and sets the button for its acknowledged state. */
  public void loadPostOrder(boolean acknowledged, final String id) {
    if (rootView == null) {
      return;
    }
    WebView webView = (WebView) rootView.findViewById(R.id.web_view);
    String locationId = activity.getPreferences().getString("device_account_id");
    String token = activity.getSession().getSetting("api_token");
    String url = AppUtils.getBaseUrl(activity) + "/patrol/postorder/mobiledetails";
    try {
      String charset = String.valueOf(CharsetConstants.DEFAULT_CHARSET);
      // Form-encoded POST body, each value URL-encoded.
      String params = "id=" + URLEncoder.encode(id, charset)
        + "&location_id=" + URLEncoder.encode(locationId, charset)
        + "&__token=" + URLEncoder.encode(token, charset)
        + "&__locale=" + URLEncoder.encode(AppUtils.getLanguage(), charset)
        + "&__locale_iso639_1=" + URLEncoder.encode(AppUtils.getLocale(), charset);
      webView.postUrl(url, params.getBytes());
    } catch (UnsupportedEncodingException e) {
      CrashReporter.reportException(e);
    }

    Button button = (Button) rootView.findViewById(R.id.acknowledge_button);
    if (acknowledged) {
      button.setText(getString(R.string.unacknowledge_post_order));
      button.setOnClickListener(v -> send("postorder/Unacknowledge", id, R.string.post_order_unacknowledged));
    } else {
      button.setText(getString(R.string.acknowledge));
      button.setOnClickListener(v -> send("postorder/acknowledge", id, R.string.post_order_acknowledged));
    }
  }

  /** On success a confirmation shows and the detail closes, back to the list. */
  private void send(String endpoint, String id, final int successMessage) {
    CapiRequest request = new CapiRequest(activity);
    request.setEndpoint(endpoint);
    request.addStringPart("post_id", id);
    request.setHandler(new CapiHandler(activity) {
      @Override
      public void onDefaultSuccess(CapiResponse response) {
        activity.showSuccess(successMessage);
        activity.onBackPressed();
      }
    });
    request.send();
  }
}
