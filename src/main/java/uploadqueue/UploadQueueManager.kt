/*
 * Uploads queued local records to the server in rounds, with one upload cycle active at a time.
 * saveData queues a record and calls uploadData, which throttles, marks a cycle in progress and
 * runs uploadBatch on a coroutine. Each round sends one JSON batch plus one request per single
 * item. Their callbacks feed onUploadResult, which starts the next round once all succeed and ends
 * the cycle on a failure.
 */
package uploadqueue

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.newrelic.agent.android.instrumentation.Instrumented
import com.talrinor.app.ActivityHost
import com.talrinor.app.AsyncSession
import com.talrinor.app.GuardTracker
import com.talrinor.app.models.UploadQueueItem
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.session.SettingsStore
import app.session.SessionStore
import app.support.CrashReporter
import app.support.AppUtils
import api.ApiMessage
import api.CapiCallback
import api.CapiRequest
import api.CapiResponse
import logging.Logger
import me.bloice.db.ActiveRecordBase
import me.bloice.db.ActiveRecordException
import org.json.JSONArray
import java.util.ArrayList
import java.util.Calendar

@Instrumented
object UploadQueueManager : ActivityHost {
	private var _database: ActiveRecordBase? = null
	private var queueRepository: AsyncSession? = null
	private var uploader: SettingsStore? = null
	private var _context: Context? = null
	/**
	 * batchSize and completedCount describe the current round; uploadBatch resets both and
	 * onUploadResult compares them.
	 */
	private var batchSize: Int = 0
	private var completedCount: Int = 0
	private var lastUploadTime: Long = 0L
	/**
	 * Starts false and only booleans are posted, so the !! read in uploadData never sees null.
	 */
	private val uploadInProgress = MutableLiveData<Boolean>(false)

	private fun getQueueUrl(): String {
		return session.getSettingOr("url_queue", "user/synceventbatch")
	}

	/**
	 * Falls back to the application context until saveData or uploadData has supplied one.
	 */
	override val context: Context
		get() = _context ?: GuardTracker.getAppContext()

	override val preferences: SettingsStore
		get() {
			if (uploader == null) {
				uploader = SettingsStore(context, database)
			}

			return uploader!!
		}

	private fun openDatabase() {
		try {
			_database =
				ActiveRecordBase.open(context, AppUtils.getDatabaseName(), AppUtils.getDatabaseVersion())
			Logger.debug("DB", "Opening Database Activity")
		} catch (e: ActiveRecordException) {
			CrashReporter.reportException(e)
		}

	}

	/**
	 * Opened lazily. If opening fails, the error is reported, _database stays null and the !!
	 * below throws.
	 */
	override val database: ActiveRecordBase
		get() {
			if (_database == null) {
				openDatabase()
			}

			return _database!!
		}

	override val session: AsyncSession
		get() {
			if (queueRepository == null) {
				queueRepository = AsyncSession(context, database)
			}

			return queueRepository!!
		}

	fun getUploadInProgress(): MutableLiveData<Boolean> {
		return uploadInProgress
	}

	override fun showToast(message: String?) {}
	override fun startActivity(intent: Intent?) {}

	/**
	 * Stores the record as queued on a background coroutine; storing finishes before uploadData is
	 * called.
	 */
	@OptIn(DelicateCoroutinesApi::class)
	fun saveData(context: Context, classType: Class<*>, id: Long) {
		_context = context
		GlobalScope.launch {
			QueueHelper.getInstance(this@UploadQueueManager).storeItem(classType.name, id, false)
			this@UploadQueueManager.uploadData(context)
		}
	}

	@OptIn(DelicateCoroutinesApi::class)
	@Synchronized
	fun uploadData(context: Context) {
		_context = context
		if (uploadInProgress.value!!) {
			Logger.info("UPLOAD QUEUE (kotlin)", " upload is already in progress")
		} else if (lastUploadTime + 1000 > Calendar.getInstance().timeInMillis) {
			Logger.info("UPLOAD QUEUE (kotlin)", " upload was already done in the last second")
		} else {
			// The timestamp is set inside this synchronized method before launching, so concurrent
			// callers hit the throttle even before the posted flag lands.
			lastUploadTime = Calendar.getInstance().timeInMillis
			uploadInProgress.postValue(true)

			GlobalScope.launch {
				// Without a network the cycle ends at once: the flag is cleared and nothing is
				// sent.
				if (!UploadQueueManager.hasNetworkConnection(context)) {
					this@UploadQueueManager.uploadInProgress.postValue(false)
				} else {
					uploadBatch()
				}
			}
		}
	}

	private fun hasNetworkConnection(context: Context): Boolean {
		val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		val activeNetwork = connMgr.activeNetworkInfo
		return activeNetwork != null && activeNetwork.isConnected
	}

	/**
	 * A success raises completedCount and, when it equals batchSize, starts the next round. A
	 * failure only clears uploadInProgress, so that round stops short of its target and the cycle
	 * ends.
	 */
	private fun onUploadResult(success: Boolean) {
		if (success) {
			++completedCount
			Logger.debug("UPLOAD QUEUE (kotlin)", "onUploadComplete " + completedCount + " out of " + batchSize)
			if (batchSize == completedCount) {
				uploadBatch()
			}
		} else {
			uploadInProgress.postValue(false)
		}
	}

	/**
	 * Runs one round: prepares the queue helper, builds the JSON batch (which fills indexes) and
	 * lists the items sent one by one.
	 */
	private fun uploadBatch() {
		try {
			Logger.debug("UPLOAD QUEUE (kotlin)", "uploadBatchOfData")
			QueueHelper.prepare(this)
			val indexes = ArrayList<Int>()
			val batch = QueueHelper.getInstance(this).buildBatch(indexes)
			val items: List<UploadQueueItem> = QueueHelper.getInstance(this).listNoEvent

			// No batch entries and no single items means the queue is drained, so the cycle ends.
			if (indexes.isEmpty() && items.isEmpty()) {
				Logger.debug("UPLOAD QUEUE (kotlin)", "uploadBatchOfData fully done")
				uploadInProgress.postValue(false)
			} else {
				// the batch request counts as one upload besides the single items
				this.batchSize = items.size + 1
				this.completedCount = 0
				handleBatch(indexes, batch)
				uploadItems(items)
			}
		} catch (e: Exception) {
			uploadInProgress.postValue(false)
			CrashReporter.reportException(e)
		}

	}

	private fun sendBatch(indexes: ArrayList<Int>, batch: JSONArray) {
		val request = CapiRequest(this)
		request.addStringPart("batchfile", batch.toString())
		Logger.debug("JSON ARRAY", batch.toString())
		request.setHandler(BatchUploadCallback(indexes, context, this, Looper.getMainLooper()))
		request.sendTo(getQueueUrl())
	}

	/**
	 * An empty batch counts at once as the round's batch success. A null batch clears the flag,
	 * but the items are still sent afterward.
	 */
	private fun handleBatch(indexes: ArrayList<Int>, batch: JSONArray?) {
		if (batch != null) {
			if (batch.length() == 0) {
				onUploadResult(true)
			} else {
				sendBatch(indexes, batch)
			}
		} else {
			uploadInProgress.postValue(false)
		}
	}

	/**
	 * Each item is marked sending and stamped with its try time before its request goes out. Its
	 * class is instantiated by reflection from the stored name. A failing item reports a failure,
	 * and the loop still continues.
	 */
	private fun uploadItems(items: List<UploadQueueItem>) {
		for (item in items) {
			try {
				item.status = UploadQueueItem.m_STATUS_SENDING
				item.timeLastTry = SessionStore.getNowSeconds()
				item.update()
				val model = Class.forName(item.className).newInstance() as ActiveRecordBase
				val record = database.newEntity(model::class.java)
				val capi = CapiRequest(this)
				val data = record.getDataToUpload(this, item.localId, capi)
				Logger.info(
					"UPLOAD QUEUE (kotlin)",
					"item.getID()=" + item.getID() + ", item.localId=" + item.localId + ", item.className=" + item.className
				)
				data.setHandler(ItemUploadCallback(context, this, item.getID().toInt(), Looper.getMainLooper()))
				data.send()
			} catch (e: Exception) {
				CrashReporter.reportException(e)
				onUploadResult(false)
			}
		}
	}

	/**
	 * Here and in BatchUploadCallback only onFinalResponse counts as success; batch-level
	 * responses and every error end the cycle.
	 */
	class ItemUploadCallback(context: Context?, ref: UploadQueueManager?, itemId: Int, looper: Looper?) :
		CapiCallback(context, ref, itemId, looper) {
		override fun onBatchResponse(capiResponse: CapiResponse) {
			super.onBatchResponse(capiResponse)
			UploadQueueManager.onUploadResult(false)
		}

		override fun onBatchError(error: ApiMessage) {
			super.onBatchError(error)
			UploadQueueManager.onUploadResult(false)
		}

		override fun onFinalResponse(capiResponse: CapiResponse) {
			super.onFinalResponse(capiResponse)
			UploadQueueManager.onUploadResult(true)
		}

		override fun onFinalError(error: ApiMessage) {
			super.onFinalError(error)
			UploadQueueManager.onUploadResult(false)
		}
	}

	class BatchUploadCallback(indexes: ArrayList<Int>, context: Context?, ref: UploadQueueManager?, looper: Looper?) :
		CapiCallback(context, ref, indexes, looper) {
		override fun onBatchResponse(capiResponse: CapiResponse) {
			super.onBatchResponse(capiResponse)
			UploadQueueManager.onUploadResult(false)
		}

		override fun onBatchError(error: ApiMessage) {
			super.onBatchError(error)
			UploadQueueManager.onUploadResult(false)
		}

		override fun onFinalResponse(capiResponse: CapiResponse) {
			super.onFinalResponse(capiResponse)
			UploadQueueManager.onUploadResult(true)
		}

		override fun onFinalError(error: ApiMessage) {
			super.onFinalError(error)
			UploadQueueManager.onUploadResult(false)
		}
	}
}
