package core;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.models.CapiTrxModel;

import api.CapiRequest;

import uploadqueue.UploadQueueManager;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

import java.util.ArrayList;
import java.util.List;

/**
 * A request kept in the local database for the upload queue, stored the way
 * CapiRequest.saveCapiTrx stores one: begin() starts it, putInt/putString add its fields, and
 * save() writes it as a CapiTrxModel row for getEndpoint() and queues that row for upload.
 */
public abstract class LocalRequest {

    private final ActiveRecordBase db;
    private final List<Object[]> fields = new ArrayList<>();

    protected LocalRequest(ActiveRecordBase db) {
        this.db = db;
    }

    /**
     * The API endpoint the queued request goes to.
     */
    protected abstract String getEndpoint();

    public void begin() {
        fields.clear();
    }

    public void putInt(String key, int value) {
        fields.add(new Object[]{key, value});
    }

    public void putString(String key, String value) {
        fields.add(new Object[]{key, value});
    }

    public void save(CommonActivity activity) throws ActiveRecordException {
        CapiRequest request = new CapiRequest(activity);
        request.setEndpoint(getEndpoint());
        for (Object[] field : fields) {
            if (field[1] instanceof Integer) {
                request.addIntPart((String) field[0], (Integer) field[1]);
            } else {
                request.addStringPart((String) field[0], (String) field[1]);
            }
        }

        CapiTrxModel model = db.newEntity(CapiTrxModel.class);
        model.data = request.toString();
        model.save();

        UploadQueueManager.INSTANCE.saveData(activity, CapiTrxModel.class, model._id);
    }
}
