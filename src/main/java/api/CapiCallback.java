package api;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.models.UploadQueueItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import uploadqueue.QueueHelper;
import uploadqueue.UploadQueueManager;

/**
 * Handler for one upload queue request; every answer ends in exactly one of the four hooks below.
 */
public class CapiCallback extends CapiHandler {

    private final ActivityHost host;
    private final List<Integer> itemIds;
    private boolean settled = false;

    /**
     * For the request of the single UploadQueueItem row itemId.
     */
    public CapiCallback(Context context, ActivityHost host, int itemId, Looper looper) {
        super(looper != null ? looper : Looper.getMainLooper());
        this.context = context;
        this.host = host != null ? host : UploadQueueManager.INSTANCE;
        this.itemIds = Collections.singletonList(itemId);
    }

    /**
     * For the batch request of the UploadQueueItem rows whose ids are in indexes.
     */
    public CapiCallback(Context context, ActivityHost host, ArrayList<Integer> indexes, Looper looper) {
        super(looper != null ? looper : Looper.getMainLooper());
        this.context = context;
        this.host = host != null ? host : UploadQueueManager.INSTANCE;
        this.itemIds = indexes != null ? new ArrayList<Integer>(indexes) : Collections.<Integer>emptyList();
    }

    /**
     * The server accepted the rows: they are marked uploaded (10).
     */
    public void onFinalResponse(CapiResponse response) {
        QueueHelper.getInstance(host).setStatus(itemIds, QueueHelper.STATUS_UPLOADED);
    }

    /**
     * The server answered with an error envelope: the rows are marked failed and go in a later
     * run.
     */
    public void onBatchResponse(CapiResponse response) {
        QueueHelper.getInstance(host).setStatus(itemIds, UploadQueueItem.m_STATUS_ERROR);
    }

    /**
     * The request got no answer (no connection, timeout): the rows go back to queued.
     */
    public void onBatchError(ApiMessage error) {
        QueueHelper.getInstance(host).setStatus(itemIds, UploadQueueItem.m_STATUS_OUTBOX);
    }

    /**
     * An answer came but could not be read or handled: the rows are marked failed.
     */
    public void onFinalError(ApiMessage error) {
        QueueHelper.getInstance(host).setStatus(itemIds, UploadQueueItem.m_STATUS_ERROR);
    }

    // Queue uploads run in the background, so no progress dialog.
    @Override
    public boolean shouldShowProgress() {
        return false;
    }

    // Called for every non-error answer, before its payloads are dispatched.
    @Override
    public void onResponseFailed(CapiResponse response) {
        if (settle()) {
            onFinalResponse(response);
        }
    }

    @Override
    public void onApiError(CapiResponse response) throws JSONException {
        if (settle()) {
            onBatchResponse(response);
        }
        super.onApiError(response);
    }

    @Override
    public void onSystemError(ApiMessage error) {
        if (settle()) {
            onBatchError(error);
        }
        super.onSystemError(error);
    }

    @Override
    public void notifyError(ApiMessage error) {
        if (settle()) {
            onFinalError(error);
        }
        super.notifyError(error);
    }

    /**
     * CapiHandler calls no hook for a failure without a context or message, or when handling an
     * answer throws; such answers end here instead, so the queue run always gets its result.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 && settle()) {
            onBatchError(new ApiMessage("No answer from the server", "system"));
        } else if (msg.what == 2 && settle()) {
            onFinalError(new ApiMessage("The server's answer could not be handled", "system"));
        }
    }

    private boolean settle() {
        if (settled) {
            return false;
        }
        settled = true;
        return true;
    }
}
