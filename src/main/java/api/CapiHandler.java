/*
 * Turns the outcome of a CAPI HTTP call, delivered as Android messages, into progress UI, error
 * alerts, payload processing and diagnostics. handleMessage treats what 0 as the start of a call,
 * what 1 as a transport failure carrying an "error" map, and what 2 as the raw response text in
 * obj. It routes each one to the progress, error or success path. The request field is set by
 * CapiRequest.send before the call is posted, and the error and repeat-call paths read its
 * endpoint and body. Subclasses change behaviour by overriding hooks such as shouldShowProgress,
 * onDefaultSuccess and onResponseFailed.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.newrelic.agent.android.NewRelic;
import com.talrinor.app.ActivityHost;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.fragmentdesign.runsheetfragment.RunsheetFragmentActivity;
import com.talrinor.app.receiverservice.ReceiverUpdaterService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpRequestTask;
import app.support.CrashReporter;
import app.support.DiagnosticChecks;
import logging.Logger;

public class CapiHandler extends Handler {
	/**
	 * Per-instance switch checked together with shouldShowProgress; both must be true for the
	 * dialog to appear.
	 */
	private boolean showProgress = true;
	protected Context context = null;
	public CapiRequest request;
	int priority = 0;
	
	public CapiHandler() {
		super();
	}
	
	CapiHandler(Looper loop,int priority) {
		super(loop);
		this.priority = priority;
	}
	
	// Subclasses may override this to suppress the progress dialog.
	public boolean shouldShowProgress() {
		return true;
	}

	public CapiHandler(Context context) {
		super();
		this.context = context;
	}

	public CapiHandler(Context context, boolean showProgress) {
		super();
		this.context = context;
		this.showProgress = showProgress;
	}
	
	public CapiHandler(Looper loop) {
		super(loop);
	}

	public void showProgress() {
		Logger.info("CAPI_HANDLER", "Connection started");
		try {
            // The dialog appears only for a CommonActivity that is not finishing; the dialog id
            // must match the one removed in hideProgress.
            if(context!=null && shouldShowProgress() && context instanceof CommonActivity && isShowProgress() && !((Activity)context).isFinishing()) {
                ((Activity)context).showDialog(1000);
            }
        } catch(Exception  e) {
            CrashReporter.reportException(e);
        }
	}

	public void hideProgress() {
		Logger.info("CAPI_HANDLER", "Answered");
		try {
            if(context instanceof CommonActivity && isShowProgress() && !((Activity)context).isFinishing()) {
					((Activity)context).removeDialog(1000);
            }
            // When the call came from the receiver service, the end of the call is also where the
            // service's response handling is triggered.
            if(context instanceof ReceiverUpdaterService) {
            	CommonActivity.handleServiceResponse(context);
            }
        } catch(Exception e) {
             CrashReporter.reportException(e);
        }
	}
	
	public void onSystemError(ApiMessage error) {
		Logger.error("CAPI", "System Error: " + error.text);
		if(context!=null && context instanceof CommonActivity) {
			((CommonActivity)context).showToast(error.text);
		}
	}
	
	public void notifyError(ApiMessage error) {
		Logger.error("CAPI_HANDLER", "System Error: " + error.text);
		if(getContext()!=null && getContext() instanceof CommonActivity) {
			((CommonActivity)context).showToast(error.text);
		}
	}
	
	/**
	 * Joins the response's error texts into one alert. A single error is shown as is. Several
	 * errors become "- text" entries separated by blank lines, and any text already contained in
	 * what has been built so far is skipped, so errors A, A, B give two entries, A then B.
	 */
	public void onApiError(CapiResponse response) throws JSONException {
		Logger.error("CAPI_HANDLER","Api Error"+response);
		reportInfiniteLoading(response);
		if(context instanceof CommonActivity) {
			final CommonActivity activity = (CommonActivity)context;
			StringBuilder errors = new StringBuilder();
			List<ApiMessage> errorList = response.getErrors();
			if(errorList.size() == 1) {
				errors.append(errorList.get(0).text);
			} else {
				for(ApiMessage error: errorList) {
					String text = error.text;
					if(!errors.toString().contains(text)) {
						errors.append("- ").append(text).append("\n\n");
					}
				}
			}
			// Dismissing the alert refreshes the job list, but only when the screen is a runsheet
			// whose job fragment exists.
			activity.showAlertDialog(errors.toString(), "", new Runnable() {
				@Override
				public void run() {
					if(activity instanceof RunsheetFragmentActivity) {
						if(((RunsheetFragmentActivity)activity).runsheetJobFragment != null) {
							activity.refreshJobFragment();
						}
					}
				}
			});
		}
		
		// Runs whether or not a dialog was shown; request must already be set, which send does.
		if(request.endpoint.contains("createreportfromcustom")){
			reportUploadFail();
		}
	}
	
	/**
	 * Parses the serialized request body (the fields array built by CapiRequestBody) to find the
	 * value of the report_title field, then records a custom New Relic event carrying it. The
	 * title stays empty if no such field exists.
	 */
	private void reportUploadFail() {
		try {
			String jsonString = request.toString();
			JSONObject json = new JSONObject(jsonString);
			JSONArray jsonArray = json.getJSONArray("fields");
			String reportTitle = "";
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject field = (JSONObject) jsonArray.get(i);
				if(field.getString("name").equals("report_title")) {
					reportTitle = field.getString("value");
					break;
				}
			}
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("cause", "Report Upload Fail");
			data.put("reportTitle", reportTitle);
			NewRelic.recordCustomEvent("Report Upload Fail", data);
		} catch (JSONException e) {
			CrashReporter.reportException(e);
		}
	}
	
	/**
	 * Looks up the count kept by HttpRequestTask under the endpoint plus the serialized body.
	 * Above 10, it sends one report with the URL, request, response, time and count, then removes
	 * the key so the same count is not reported again.
	 */
	private void reportInfiniteLoading(CapiResponse response) {
		String apiUrl = request.endpoint;
		String apiResponse = response.toString();
		Map<String, Integer> requests = HttpRequestTask.requestCounts;			
		String key = apiUrl+request.toString();
		if(requests.containsKey(key)) {
			int value = requests.get(key);
			if(value > 10) {
				String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				String apiRequest = request.toString();
				
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("API_URL", apiUrl);
				data.put("API_RESPONSE", apiResponse);
				data.put("API_REQUEST", apiRequest);
				data.put("TIME_STAMP", timeStamp);
				data.put("COUNT", requests.get(key));
				requests.remove(key);
				// The exception is thrown and caught at once only to give the crash reporter an
				// exception to attach the data to.
				try {
					throw new Exception("TEST_INFINITE_LOADING");
				}catch(Exception e) {
					CrashReporter.reportExceptionWithData(e, data);
				}
				
			}
		}
	}

	public void onDefaultSuccess(CapiResponse response) throws JSONException {
		Logger.info("CAPI_HANDLER","Default Success"+response);
	}
	
	// Hook for subclasses; called for every response that is not an error.
	public void onResponseFailed(CapiResponse response) {
	}

	public Context getContext() {
		return context;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			this.showProgress();
			break;
		case 1:
			try {
				Bundle b = msg.getData();
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) b.getSerializable("error"); 
				// Without a context nothing is shown, but the finally block still hides progress.
				if(getContext() != null) {
					String text = "";
					if(!DiagnosticChecks.isOnline(getContext())) {
						text = context.getString(R.string.no_internet_connection);
					} else {
						text = map.get("httpResponseFailMessage").toString();
					}
					onSystemError(new ApiMessage(text, "system"));
				}
			} catch(Exception e) {
				Map<String, Object> eData = new HashMap<String, Object>();
				if(this.request != null) eData.put("api_call", this.request.endpoint);
				CrashReporter.reportExceptionWithData(e, eData);
			} finally {
				hideProgress();
			}
			break;

        case 2: {
            hideProgress();
            // what 2 carries the raw response body as a String in obj.
            String s = (String) msg.obj;

            Map<String, Object> eData  = new HashMap<String, Object>();
			if(this.request != null) eData.put("api_call", this.request.endpoint);
            
            try {
                CapiResponse response = new CapiResponse(s);
                // Error responses go to onApiError. All others run the hooks, dispatch payloads,
                // check for repeat calls and then delete the request's temporary upload files.
                if(response.isError()) {
                    onApiError(response);
                } else {
                    onResponseFailed(response);
                    // Payloads need an ActivityHost; a plain Context, or no context at all, only
                    // logs.
                    if(getContext() != null && getContext() instanceof ActivityHost) {
						PayloadDispatcher.dispatchPayloads((ActivityHost)context, response);
					} else {
						Logger.error("CAPI_HANDLER", "No context in CAPI_HANDLER");
					}
                     reportInfiniteLoading(response);
                     onDefaultSuccess(response);
					// Temp files are cleared only on this path, so a call that ends in an error
					// keeps its files.
					if(this.request != null) this.request.clearTempFiles();
                }

            } catch (JSONException e) {
                // Text that is not valid JSON, or lacks the name key that isError reads, lands
                // here and shows the unrecognized-response message.
                String text = "Unrecognized Server Response";
                if(getContext() != null) text = getContext().getString(R.string.server_unrecognized_response);
                notifyError(new ApiMessage(text, "system"));
                CrashReporter.reportExceptionWithData(e, eData);
            } catch(Exception e) {
                CrashReporter.reportExceptionWithData(e, eData);
            } finally {
                hideProgress();
            }

			break;
        }
		default:
			break;
		}
	}
}
