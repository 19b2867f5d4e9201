/*
 * Keeps one recording session: a directory under the registry storage path named by its id, the
 * recorded files for each AudioSource, metadata and an upload queue. Its state is saved to
 * data.json in that directory and read back on construction. Files are registered through
 * createItemPath and handed out through awaitItem, which merges several files with MergeTask when
 * needed and then passes the result to trimItem, which may cut it with TrimTask. MergeCallback and
 * TrimCallback report back, and finishItem delivers the final path to the queued
 * TrimResultListeners. Encoder and upload events update the status, save state and notify
 * SessionListeners.
 */
package com.galvera.Galvera.trim;

import com.galvera.Galvera.JsonMerger;
import com.galvera.Galvera.core.FileStorage;
import com.galvera.Galvera.communication.EncodingListener;
import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.communication.upload.UploadFactory;
import com.galvera.Galvera.communication.upload.UploadItem;
import com.galvera.Galvera.communication.upload.UploadListener;
import com.galvera.Galvera.communication.upload.UploadQueue;
import com.galvera.Galvera.debug.GalveraLog;
import com.galvera.Galvera.encoding.Encoder;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Session implements EncodingListener, UploadListener {

	/**
	 * Shared by all sessions and never reset. Each no-argument construction and each stopRecording
	 * takes the next value.
	 */
	private static int      		sessionCounter 		= 0;
	
	private String            		uuid;
	private int						sequence;
	private UploadQueue				upload;
	private ArrayList       		listeners;
	private SessionStatus    		status;
	private Encoder         		encoder;
	private Date 					created;
	/**
	 * Maps each AudioSource to an ArrayList of file paths, oldest first.
	 */
	private HashMap         		items;
	/**
	 * Next file index per AudioSource for getFileName; clearItems resets it to 0, and removing the
	 * newest file steps it back.
	 */
	private HashMap         		itemCounters;
	/**
	 * Becomes true only when restore ran, so the constructor can tell a session loaded from
	 * data.json from a new one.
	 */
	private boolean 				restoring;
	/**
	 * When true, cleanup keeps the directory and files. It is cleared after a successful upload or
	 * a failed restore.
	 */
	private boolean 				persist;
	private JSONObject      		clientMetadata;
	private JSONObject				developerMetadata;
	private Exception				uploadError;
	/**
	 * Becomes true once cleanup deletes the directory; from then on save writes nothing.
	 */
	private boolean 				dataCleared;
	
	/*
	 * Callbacks for async ops
	 */
	HashMap                			itemCallbacks;
	/**
	 * Boolean per item, true while a MergeTask for it is running. awaitItem only queues listeners
	 * while it is set.
	 */
	HashMap							mergeRunning;
	/**
	 * Seconds kept from the SCREEN recording after trimming; -1 until a SCREEN item has been
	 * measured.
	 */
	private double screenSeconds = -1;

	/**
	 * The sequence is assigned after the delegated constructor returns, so restoring, cleanup and
	 * the first save have already run.
	 */
	protected Session() {
		this(UUID.randomUUID().toString());
		
		this.sequence = sessionCounter++;
	}
	
	/**
	 * Creates the session directory, restores data.json if present, cleans up a stored session,
	 * and saves the result.
	 */
	protected Session(String uuid) {
		super();
		
		this.listeners = new ArrayList();
		this.uuid = uuid;
		this.created = new Date();
		this.itemCounters = new HashMap();
		this.items = new HashMap();
		this.itemCallbacks = new HashMap();
		this.mergeRunning = new HashMap();
		this.upload = UploadFactory.create(this);
		this.upload.addListener(this);
		this.status = SessionStatus.OPEN;
		this.clientMetadata = new JSONObject();
		this.developerMetadata = new JSONObject();
		this.restoring = false;
		FileStorage.createDirectory(getBasePath());
		String d = FileStorage.readFile(getBasePath() + "/" + "data.json", false);
		if (d != null) {
			try {
				restore(new JSONObject(d));
			} catch (JSONException e) {
				GalveraLog.error("Failed to deserialize session " + uuid + ". " + e.getMessage());
			}
		}
		
		// A stored session is cleaned up here. If it was persisted, cleanup at most closes it and
		// its files stay; if not, it is deleted because it was restored.
		if (this.persist) {
			cleanup();
		} else if (this.restoring) {
			cleanup();
		}
		
		// After a cleanup that deleted the files, dataCleared is set, so this save writes nothing
		// and the deleted directory is not recreated with a new data.json.
		save();
	}
	
	/**
	 * Clears the merge flag and delivers the final path to every listener queued for the item.
	 */
	final void finishItem(AudioSource item, String path) {
		mergeRunning.put(item, false);
		if (this.itemCallbacks.containsKey(item)) {
			// Taken out of the map, so a listener that calls awaitItem registers in a new list.
			ArrayList callbacks = (ArrayList) this.itemCallbacks.remove(item);
			TrimResultListener listener;
			for (Iterator iterator = callbacks.iterator(); iterator.hasNext(); listener.onSuccess(item, path)) {
				listener = (TrimResultListener) iterator.next();
			}

			callbacks.clear();
		}
	}

	/**
	 * Each stored path is rebuilt against the current base path, keeping only its file name; for
	 * example "a/b/x.mp4" becomes basePath + "/x.mp4". On malformed JSON, persist is set to false,
	 * so the constructor's cleanup deletes the session.
	 */
	private void restore(JSONObject data) {
		restoring = true;
		
		try {
			this.created.setTime(data.getLong("created"));
			this.persist = data.getBoolean("persist");
			this.status = SessionStatus.valueOf(data.getString("status"));
			this.clientMetadata = data.getJSONObject("client_metadata");
			this.developerMetadata = data.getJSONObject("developer_metadata");
			
			this.upload.restore(data.getJSONObject("upload"));
			
			JSONObject items = data.getJSONObject("items");
			
			for (Iterator<String> itemKeys = items.keys(); itemKeys.hasNext();) {
				String k = itemKeys.next();
				AudioSource key = AudioSource.valueOf(k);
				ArrayList values = new ArrayList();
				JSONArray arr = items.getJSONArray(k);
				
				for (int i = 0; i < arr.length(); i++) {
					String file = arr.getString(i);
					String filename = file.substring(file.lastIndexOf("/") + 1);
					file = getBasePath() + "/" + filename;
					values.add(file);
				}
				
				this.items.put(key, values);
			}
		} catch (JSONException e) {
			GalveraLog.error("Failed to deserialize " + this.uuid + " from storage");
			e.printStackTrace();
			this.persist = false;
		}
	}
	
	/**
	 * Cuts an mp4 or m4a result so that at most maxRecordingSecondsLength seconds remain, keeping
	 * the end. If nothing is cut or the file can't be read, the result is delivered unchanged
	 * through finishItem.
	 */
	final void trimItem(AudioSource item, final String result) {
		int trim = GalveraNativeBridge.getInt("maxRecordingSecondsLength", 0);
		boolean trimmed = false;
		
		if (trim > 0 && result != null && (item.getExtension().equals("mp4") || item.getExtension().equals("m4a"))) {
			AudioSource destinationItem = item.getExtension().equals("m4a") ? AudioSource.MICROPHONE_TRIM_TMP : AudioSource.SCREEN_TRIM_TMP;
			
			double fullDuration = 0;
			
			IsoFile isoFile = null;
			
			try {
				isoFile = new IsoFile(result);
			} catch (IOException e) { }
			
			if (isoFile != null && isoFile.getMovieBox() != null && isoFile.getMovieBox().getMovieHeaderBox() != null) {
				MovieHeaderBox movieHeader = isoFile.getMovieBox().getMovieHeaderBox();

				// Example: a duration of 90000 at timescale 1000 gives 90 seconds.
				fullDuration = (double)movieHeader.getDuration()/(double)movieHeader.getTimescale();
				
				try {
					isoFile.close();
				} catch (IOException e) { }

				// Seconds dropped from the start. Example: a limit of 60 on 90 seconds gives 30; a
				// 40-second file gives 0.
				double startCut = Math.max(fullDuration - trim, 0.0);
				
				// The screen keeps fullDuration minus startCut, so 90 seconds with a limit of 60
				// stores 60.
				if (item == AudioSource.SCREEN) {
					screenSeconds = fullDuration - startCut;
				}
				else {
					// Other items are cut to end at the screen's kept length. Example: screen kept
					// 40 and mic is 45 gives startCut 5. While screenSeconds is still -1, startCut
					// becomes fullDuration + 1 and nothing is trimmed.
					if (screenSeconds < trim) {
						startCut = fullDuration - screenSeconds; 
					}
				}
				
				// This is the length kept. Trimming happens only when something is both kept and
				// cut: 90 with startCut 30 keeps 60 and trims, while startCut 0 keeps 90 and does
				// not.
				double trimTsStart = fullDuration - startCut;
				
				if (trimTsStart > 0 && fullDuration > trimTsStart) {
					// TrimCallback later moves the trimmed file over result and calls finishItem,
					// so no listener is notified here.
					TrimTask task = new TrimTask(this, item, destinationItem, startCut, fullDuration, new TrimCallback(this, result, item));
					task.execute();
					trimmed = true;
				}
			} else if (isoFile != null) {
				try {
					isoFile.close();
				} catch (IOException e) { }
			}
		}
	
		if (!trimmed) {
			finishItem(item, result);
		}
	}
	
	/**
	 * Replaces every file of the item with one copy of source at index 0, deleting the old files
	 * and resetting the counter first.
	 */
	final String replaceItem(AudioSource item, String source) {
		String result = null;
		
		this.clearItems(item);
		
		result = createItemPath(item, 0);
		
		try {
			FileStorage.copyFile(source, result);
		} catch (IOException e) {
			e.printStackTrace();
			// Without a copy, the item keeps the source file itself.
			getItems(item).set(0, source);
			result = source;
		}
		
		return result;
	}

	private void notifyListeners() {
		Iterator iterator = this.listeners.iterator();

		while (iterator.hasNext()) {
			((SessionListener)iterator.next()).onSessionUpdated(this);
		}

	}

	private void notifyCleanup()
    {
    	Iterator iterator = listeners.iterator();
    	for(;iterator.hasNext();((SessionListener)iterator.next()).onSessionRemoved(this));
    }
    
    /**
     * Writes the JSON state to data.json unless cleanup already deleted the directory.
     */
    private void save()
    {
    	if(dataCleared == false)
    	{
    		String data = toJson().toString();
    		FileStorage.writeFile(getBasePath() + "/" + "data.json", data);
    	}
    }
	
    protected final String getBasePath() {
        return SessionRegistry.getStoragePath() + "/" + uuid;
    }
    
    /**
     * Only file names are stored for items; restore rebuilds full paths. A JSONException stops
     * filling and returns whatever was set by then.
     */
    private JSONObject toJson() {
        JSONObject object = new JSONObject();
        
        try {
        	object.put("id", uuid);
        	object.put("created", this.created.getTime());
        	object.put("persist", this.persist);
        	object.put("status", status.name());
        	object.put("client_metadata", this.clientMetadata);
        	object.put("developer_metadata", this.developerMetadata);
        	object.put("upload", this.upload.toJson());
        	
        	JSONObject items = new JSONObject();
        	
        	for(Iterator iterator = this.items.keySet().iterator(); iterator.hasNext();) {
        		String k = ((AudioSource) iterator.next()).name();
        		JSONArray arr = new JSONArray();
        		ArrayList values = getItems(AudioSource.valueOf(k));
        		
        		for(Iterator valueIterator = values.iterator(); valueIterator.hasNext();) {
        			String file = (String) valueIterator.next();
        			int idx = file.lastIndexOf("/");
        			String name = file.substring(idx + 1);
        			
        			arr.put(name);
        		}
        		
        		items.put(k, arr);
        	}
        	
        	object.put("items", items);
        } 
        catch (JSONException e) {
        }

        return object;
    }
	
	/**
	 * Prefers the trimmed screen files over the raw ones; returns null when neither has a file.
	 */
	public final AudioSource getScreenItem() {
		return this.items.containsKey(AudioSource.SCREEN_TRIMMED) && getItems(AudioSource.SCREEN_TRIMMED).size() > 0 ? AudioSource.SCREEN_TRIMMED : (this.items.containsKey(AudioSource.SCREEN) && getItems(AudioSource.SCREEN).size() > 0 ? AudioSource.SCREEN : null);
	}
	
    /**
     * Registers a new path without a cap, so no older file is dropped.
     */
    public final String newItemPath(AudioSource item) {
    	return createItemPath(item, 0);
    }

    /**
     * maxFiles is a cap on kept files; 0 or less keeps all of them.
     */
    public final String createItemPath(AudioSource item, int maxFiles) {
        ArrayList list;
        
        if (!this.items.containsKey(item)) {
            this.items.put(item, list = new ArrayList());
        }
        else {
        	list = (ArrayList)this.items.get(item);
        }
        
        int i = this.itemCounters.containsKey(item) ? ((Integer)this.itemCounters.get(item)).intValue() : 0;
        int filesBefore = list.size();

        String result = this.getBasePath() + "/" + item.getFileName(i);

        // Any stale file left at the reused name is deleted before the path is registered.
        FileStorage.deleteFile(result);
        
        list.add(result);
        
        // Increase the counter as we should have one more file now
        this.itemCounters.put(item, Integer.valueOf(i + 1));

        // filesBefore is the size before the add, so the list settles at the cap. Example: cap 3, 3
        // files before, 4 after add, oldest dropped leaves 3.
        if (maxFiles > 0 && filesBefore >= maxFiles) {
        	FileStorage.deleteFile((String) list.get(0));
        	list.remove(0);
        }

        return result;
    }

    /**
     * The listener is always queued first. If a merge for the item is running, it is served when
     * that merge ends. An item that is mergeable and doesn't have exactly one file is merged,
     * unless a merged file already exists, which is then trimmed directly. Otherwise the first
     * file is trimmed.
     */
    public final void awaitItem(AudioSource item, TrimResultListener listener) {
        ArrayList l;
        
        if(this.itemCallbacks.containsKey(item))
            l = (ArrayList)this.itemCallbacks.get(item);
        else
            this.itemCallbacks.put(item, l = new ArrayList());
        
        l.add(listener);
        if(this.mergeRunning.containsKey(item) && ((Boolean)this.mergeRunning.get(item)).booleanValue())
        {
            return;
        }
        
        if (getItems(item).size() != 1 && item.isMergeable()) {
        	String mergeFile = getBasePath() + "/" + item.getMergedFileName();
        	if (FileStorage.getFile(mergeFile).exists()) {
        		trimItem(item, mergeFile);
        	}
        	else {
	        	// The flag is set before the task starts, so later awaitItem calls only queue
	        	// their listeners.
	        	mergeRunning.put(item, true);
	        	
	        	MergeTask task = new MergeTask(this, item, new MergeCallback(this));
	        	task.execute();
        	}
        }
        else {
        	trimItem(item, (String) getItems(item).get(0));
        }
    }

    /**
     * Only acts when the file is in the item's list; unknown paths are ignored.
     */
    public final void removeItem(AudioSource item, String file) {
        ArrayList items = getItems(item);

        if (items.indexOf(file) >= 0) {
            boolean newest = items.indexOf(file) == items.size() - 1;
            FileStorage.deleteFile(file);
            items.remove(file);
            
            int i = ((Integer)this.itemCounters.get(item)).intValue();
            // Removing the newest file steps the counter back so the next createItemPath reuses
            // the freed name; any other name would collide with a kept file.
            if (newest) this.itemCounters.put(item, Integer.valueOf(i-1));
        }
    }

    public final void addListener(SessionListener listener) {
        this.listeners.add(listener);
    }
    
    @Override
    public final void onUploadComplete(UploadItem item) {
    	notifyListeners();
    }

    @Override
    public final void onUploadFailed(UploadItem item, Exception e) {
    	uploadError = e;
        notifyListeners();
    }

    /**
     * Marks the session uploaded and clears persist, so a later cleanup deletes its files.
     */
    @Override
    public final void onSessionUploaded(UploadQueue item) {
        this.status  = SessionStatus.UPLOADED;
        this.persist = false;
        this.save();
        notifyListeners();
    }

    /**
     * Releases and detaches the encoder and forgets it if it is the current one. Listeners get
     * onSessionFinished unless keep-current-session is set; then the state is saved and listeners
     * are notified.
     */
    @Override
    public final void onEncodingStopped(Encoder encoder) {
    	if (encoder != null) {
	    	encoder.setListener(null);
	    	encoder.release();
	    	
	        if (encoder == this.encoder) {
	            this.encoder = null;
	        }
    	}
    	
    	GalveraNativeBridge.setBoolean("encoding", false);
    	
    	if (!GalveraNativeBridge.getBoolean("keep-current-session", false)) {
    		
	        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onSessionFinished(this));
    	}
    	
    	this.save();
    	
        notifyListeners();
    }
    
    /**
     * Merges the given fields into the existing metadata through JsonMerger; nothing is saved
     * here.
     */
    public final void updateClientMetadata(JSONObject metadata) {
        this.clientMetadata = JsonMerger.merge(this.clientMetadata, metadata);
    }

    /**
     * Preference order: trimmed camera, camera, trimmed microphone, microphone; null when none has
     * files.
     */
    public final AudioSource getCameraItem() {
        return this.items.containsKey(AudioSource.CAMERA_TRIMMED) && getItems(AudioSource.CAMERA_TRIMMED).size() > 0 ? AudioSource.CAMERA_TRIMMED : (this.items.containsKey(AudioSource.CAMERA) && getItems(AudioSource.CAMERA).size() > 0 ? AudioSource.CAMERA : (this.items.containsKey(AudioSource.MICROPHONE_TRIMMED) && getItems(AudioSource.MICROPHONE_TRIMMED).size() > 0 ? AudioSource.MICROPHONE_TRIMMED : (this.items.containsKey(AudioSource.MICROPHONE) && getItems(AudioSource.MICROPHONE).size() > 0 ? AudioSource.MICROPHONE : null)));
    }

    /**
     * Returns the stored list, so changes to it persist. For an unknown item it returns a new
     * empty list that isn't stored, so changes to that list are lost.
     */
    public final ArrayList getItems(AudioSource item) {
        return this.items.containsKey(item) ? (ArrayList)this.items.get(item) : new ArrayList();
    }

    public final void removeListener(SessionListener listener) {
        this.listeners.remove(listener);
    }
    
    @Override
    public final void onUploadProgress(UploadItem item) {
        this.notifyListeners();
    }

    @Override
    public final void onSessionProgress(UploadQueue item) {
        this.notifyListeners();
    }

    /**
     * Only acts from RECORDING. It takes a new sequence number, stops the encoder if one exists,
     * and sets STOPPED either way.
     */
    public final void stopRecording() {
    	if (this.status != SessionStatus.RECORDING) {
    		GalveraLog.error("Can't stop recording while session status is " + this.status.name().toLowerCase());
    	}
    	else {
    		this.sequence = sessionCounter++;
	    	if(this.encoder != null) this.encoder.stop();
	    	else {
	    		GalveraLog.warn("Encoder is NULL");
	    	}
	        this.status = SessionStatus.STOPPED;
    	}
    }
    
    /**
     * Deletes every file of the item, empties its list and sets its counter to 0, even when the
     * item had no list.
     */
    public final void clearItems(AudioSource audioSource) {
        ArrayList items = getItems(audioSource);
        Iterator iterator = items.iterator();
        
        while (iterator.hasNext()) {
        	FileStorage.deleteFile((String)iterator.next());
        }
        
        items.clear();
        itemCounters.put(audioSource, 0);
    }

	public final JSONObject getClientMetadata() {
		return this.clientMetadata;
	}

	public final SessionStatus getStatus() {
		return status;
	}

	public final Date getCreated() {
		return this.created;
	}

	public final UploadQueue getUpload() {
		return this.upload;
	}

	public final String getId() {
		return this.uuid;
	}

	/**
	 * Runs once: after the status becomes CLOSED, later calls do nothing. A recording is stopped
	 * first, then each listener's onSessionAdded is invoked.
	 */
	public final void close() {
		if (this.status != SessionStatus.CLOSED) {
			if (this.status == SessionStatus.RECORDING) {
				this.stopRecording();
			}
			
			this.status = SessionStatus.CLOSED;
			
			Iterator iterator = this.listeners.iterator();
			
			while (iterator.hasNext()) {
				((SessionListener)iterator.next()).onSessionAdded(this);
			}
		}
	}
	
	/**
	 * Builds a status snapshot for callers; any exception stops filling and returns what was built
	 * so far.
	 */
	public final JSONObject toInfoJson() {
		JSONObject result = new JSONObject();
		try
        {
        	result.put("id", uuid);
        	JSONObject session = new JSONObject();
        	
        	session.put("date", created.getTime());
        	session.put("persist", this.persist);

        	session.put("upload_status", upload.status.name().toLowerCase());
        	// Progress is a fraction; 0.456 becomes 46.
        	session.put("upload_percentage", Math.round(upload.getProgress()*100.0));
        	session.put("upload_bytes_completed", upload.getBytesCompleted());
        	session.put("upload_bytes_total", upload.getBytesTotal());

        	// An upload error is included only when the status is ERROR and an upload failure was
        	// recorded.
        	if (status == SessionStatus.ERROR && uploadError != null) {
        		session.put("upload_error", uploadError.toString());
        	}
        	
            if( upload._video != null)
            {
            	session.put("video", upload._video.toJson());
            }   
            
            if(developerMetadata != null) {
            	session.put("developer_metadata", developerMetadata);
            }
        	
            if(clientMetadata != null) {
            	session.put("client_metadata", clientMetadata);
            }
            
            JSONObject uploadMetadata = new JSONObject();
            
            //Clone the items collection
            ArrayList items = (ArrayList)upload.items.clone();
            Iterator iterator = items.iterator();

            //Append all uploads metadata to session metadata
            while (iterator.hasNext()) {
            	final UploadItem item = (UploadItem)iterator.next();
            	JSONObject itemObj = new JSONObject();
            	itemObj.put("upload_bytes_completed", item.bytesCompleted);
            	itemObj.put("upload_bytes_total", item.bytesTotal);
            	
            	if (item.response != null) {
            		itemObj.put("upload_response", item.response);
            	}
            	
            	itemObj.put("upload_status", item.status.name().toLowerCase());
            	uploadMetadata.put(item.descriptor.getKey(), itemObj);
            }
            
            
            session.put("upload_metadata", uploadMetadata);

            result.put("data", session);
            result.put("uploading", this.status == SessionStatus.UPLOADING);
        }
        catch(Exception exception) { }
		return result;
	}
	
	/**
	 * An OPEN session is closed first. Without persist, the directory and upload queue are
	 * cleared, dataCleared blocks later saves, and listeners are told and then dropped.
	 */
	public final void cleanup() {
		
		if (this.status == SessionStatus.OPEN) {
			this.close();
		}
		
		if (!persist) {
		
	        FileStorage.deleteDirectory(getBasePath());
	        upload.clear();
	        dataCleared = true;
	        // Listeners are told of the removal before they are dropped.
	        notifyCleanup();
	        listeners.clear();
		
		}
	}
	
	/**
	 * Sets the encoding flag and, unless had-keep-current-session is set, tells listeners the
	 * session started; then saves and notifies.
	 */
	@Override
	public final void onEncodingResumed() {
		GalveraNativeBridge.setBoolean("encoding", true);
		
		if (!GalveraNativeBridge.getBoolean("had-keep-current-session", false)) {
	        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onSessionStarted(this));
		}
	    
		this.save();
		
		this.notifyListeners();
	}
}
