/*
 * Handlers built on this base each take one server JSON payload and save its "data" member. They
 * write it either into the host's session settings or, through batchInsert, into database rows of
 * the class getModelClass names. A caller passes a host and a payload to process, which resets
 * per-call state and then calls the subclass's run.
 */
package com.talrinor.app.payload;

import android.content.Context;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.AsyncSession;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.GuidModel;

import me.bloice.db.ActiveRecordBase;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BasePayload
{
    protected abstract void run();
    
    protected abstract Class getModelClass();
    
    /**
     * A subclass's run sets this field. The next process call on the same instance closes it, if
     * still open, before run starts again.
     */
    ActiveRecordBase _db = null;
    
    ActivityHost _context;
    
    private AsyncSession _session;
    
    private JSONObject _payload;
    
    /**
     * Holds the count that the model's batchUpdate returns. It keeps its previous value if the
     * insert throws before that call.
     */
    int _inserted_count = 0;
    
    /**
     * Makes one entity of getModelClass only to call table-wide operations on it. When
     * deleteBeforeInsert says so, delete runs first with null selection arguments. Then the
     * payload's "data" array goes to batchUpdate. Any failure, such as a missing "data" array, is
     * printed and swallowed.
     */
    void batchInsert()
    {
        try
        {
            GuidModel t = (GuidModel) _context.getDatabase().newEntity(getModelClass());
            
            if(this.deleteBeforeInsert())
            {
                t.delete(getModelClass(), null, null);
            }
            
            JSONArray array = this.getPayload().getJSONArray("data");
            
            _inserted_count = t.batchUpdate(array);
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Subclasses return true to clear rows before batchInsert writes new ones.
     */
    boolean deleteBeforeInsert()
    {
        return false;
    }
    
    void notifyViews()
    {
        CommonActivity.updateViews((Context) getContext());
    }
    
    public void notifyViews(String message)
    {
        CommonActivity.updateViewsWithMessage((Context) getContext(), message);
    }
    
    ActiveRecordBase getActiveRecordBase()
    {
        return _context.getDatabase();
    }
    
    /**
     * The host's own session, taken on first use, so what a payload stores is what the host's
     * screens read next (each session keeps its own cache of read values).
     */
    AsyncSession getAsyncSession()
    {
        if(_session == null)
        {
            _session = this.getContext().getSession();
        }
        return  _session;
    }
    

    
    ActivityHost getContext()
    {
        return _context;
    }
    
    private boolean isValid()
    {
        return true;
    }
    
    public void process(ActivityHost _c, JSONObject _p) throws Exception
    {
        this._context = _c;
        
        // Cleared so that getAsyncSession fetches the session of this call's host, not one kept
        // from an earlier call.
        this._session = null;
        
        this._payload = _p;
        
        if(!this.isValid())
        {
            throw new Exception(_c.getContext().getString(R.string.INCOMPATIBLE_PAYLOAD));
        }

        // Closes the handle that a previous run on this instance left in _db.
        if(_db != null)
        {
            if(_db.isOpen())
            {
                _db.close();
            }
        }

        run();
    }
    
    JSONObject getPayload()
    {
        return this._payload;
    }
}
