/*
 * Background job that joins all files of one session item into a single MP4 at the item's merged
 * path. Each file is parsed into a Movie, and its tracks are grouped by the width x height of its
 * first video track. The group with the longest total video duration is kept, and its audio and
 * video tracks are each appended end to end and written out. doInBackground returns the path, or
 * null, and onPostExecute reports to the listener, using the error field to choose between failure
 * and success.
 */
package com.galvera.Galvera.trim;

import android.os.AsyncTask;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class MergeTask extends AsyncTask {

    private TrimResultListener listener;
    private Session session;
    private AudioSource item;
    /**
     * Set on the worker thread when the merge fails or has nothing to write. onPostExecute checks
     * this field, not the returned path, to choose onFailure.
     */
    private Exception error;

    public MergeTask(Session session, AudioSource item, TrimResultListener listener) {
        super();
        this.session = session;
        this.item = item;
        this.listener = listener;
    }

    /**
     * Parses one file with mp4parser and wraps each of its track boxes as a track of a new Movie,
     * keeping the file's movie matrix. A NullPointerException while reading yields null, so the
     * caller skips that file.
     */
    private static Movie readMovie(String path) throws IOException {
        Movie m = null;
        
        try {
            FileDataSourceImpl iso = new FileDataSourceImpl(new File(path));
            IsoFile reader = new IsoFile(iso);
            m = new Movie();
            List samples = new LinkedList();

            TrackBox b;
            // The update clause runs after the body, so each addTrack uses the box just read. The
            // list stays empty, so every track gets an empty IsoFile array beside the file path.
            for (Iterator<TrackBox> iterator = reader.getMovieBox().getBoxes(TrackBox.class).iterator(); iterator.hasNext(); m.addTrack(new Mp4TrackImpl(path, b, (IsoFile[]) samples.toArray(new IsoFile[samples.size()])))) {
            	b = iterator.next();
            }

            m.setMatrix(reader.getMovieBox().getMovieHeaderBox().getMatrix());
        }
        catch(NullPointerException ex) {
        	ex.printStackTrace();
        	m = null;
        }
        return m;
    }

    /**
     * Returns the written path, or null with error set. A file that cannot be read is logged and
     * left out, and the merge goes on with the rest.
     */
    private String mergeTracks() {
    	String result = null;
    	
    	try {
	        result = session.getBasePath() + "/" + item.getMergedFileName();
	        
	        // Generates the tracks data model for later writing.
	        ArrayList files = session.getItems(item);
	        ArrayList movies = new ArrayList();

	        Movie m;
	    	for(Iterator iterator = files.iterator(); iterator.hasNext();) {
	            String path = (String)iterator.next();

	            m = null;
	            try {
	                m = readMovie(path);
	            } 
	            catch (IOException e) {
	                e.printStackTrace();
	            }
	            catch(NullPointerException ex) {
	            	ex.printStackTrace();
	            }

	            if(m != null) movies.add(m);
	        }

	        // Prepares resolutions for grouping before merging happens
	        HashMap resolutions = new HashMap();
	        
	        String resolution;
	        VisualSampleEntry entry;
	        
	        Track t;
	        for(Iterator iterator = movies.iterator(); iterator.hasNext();)
	        {
	            m = (Movie)iterator.next();

	            // A movie with no video track is grouped under the empty string, so its audio
	            // counts only if that group is chosen.
	            resolution = "";
	            for (Iterator<Track> trackIterator = m.getTracks().iterator(); trackIterator.hasNext();) {
	            	t = trackIterator.next();
	            	
	                // Only the first video track sets the key; for example, a 1280 by 720 track
	                // gives "1280x720".
	                if( t.getHandler() != null && t.getHandler().equals("vide")) {
	                	entry = (VisualSampleEntry) t.getSampleDescriptionBox().getSampleEntry();
	                	resolution = String.format("%dx%d", entry.getWidth(), entry.getHeight());
	                    break;
	                }
	            }

	            // Audio tracks go into the same group as their file's video, so the merged audio
	            // comes only from files whose video is kept. Tracks with any other handler are
	            // dropped.
	            for (Iterator<Track> trackIterator = m.getTracks().iterator(); trackIterator.hasNext();) {
	            	t = trackIterator.next();	
	            	
	                HashMap r = null;
	                
	                if (resolutions.containsKey(resolution)) r = (HashMap)resolutions.get(resolution);
	                else {
	                    resolutions.put(resolution, r = new HashMap());
	                    r.put("soun", new LinkedList());
	                    r.put("vide", new LinkedList());
	                }
	                if(t.getHandler() != null) {
		                if(t.getHandler().equals("soun")) {
		                    List track = (List)r.get("soun");
		                    track.add(t);
		                    
		                }
		                else if(t.getHandler().equals("vide")) {
		                    List track = (List)r.get("vide");
		                    track.add(t);
		                }
	                }
	            }
	        }

	        // If no movie was read, the map has no entry for the empty key, so this lookup throws
	        // NullPointerException; the catch below reports it as the error.
	        resolution = pickDominantResolution(resolutions);
	        List videoTracks = (List) ((HashMap)resolutions.get(resolution)).get("vide");
	        List audioTracks = (List) ((HashMap)resolutions.get(resolution)).get("soun");
	        
	        //Writes merged track data into a single mp4 file
            Movie merged = new Movie();
            
            boolean trackAdded = false;
            
            // Audio is appended before video, so the joined audio track is added to the merged
            // movie first.
            if (audioTracks != null && audioTracks.size() > 0) {
	            AppendTrack track = new AppendTrack( (Track[]) audioTracks.toArray(new Track[audioTracks.size()] ));
	            merged.addTrack(track);
	            trackAdded = true;
            }
            
            if (videoTracks != null && videoTracks.size() > 0) {
	            AppendTrack track = new AppendTrack( (Track[]) videoTracks.toArray(new Track[videoTracks.size()] ));
	            merged.addTrack(track);
	            trackAdded = true;
            }
            
            // Nothing is built or written when the chosen group holds no tracks; the caller gets
            // null and this error instead.
            if (trackAdded) {
	            Container container = (new DefaultMp4Builder()).build(merged);
	            RandomAccessFile file = new RandomAccessFile(result, "rw");
	            FileChannel fileChannel = file.getChannel();
	            try {
	            	container.writeContainer(fileChannel);
	            } finally {
	            	// Closed even when the write fails, e.g. on a full disk.
	            	fileChannel.close();
	            	file.close();
	            }
            } else {
            	error = new Exception("Nothing to write to the file");
            	result = null;
            }
    	} 
        catch (IOException e) {
        	e.printStackTrace();
        	result = null;
        	error = e;
        }
        catch(NullPointerException ex) {
        	ex.printStackTrace();
        	result = null;
        	error = ex;
        }
    	
    	return result;
    }

    /**
     * Sums the sample durations of every video track in each group, in each track's timescale
     * units, and returns the key with the largest total. Example: "1280x720" totalling 9000 and
     * "640x480" totalling 12000 gives "640x480". Groups without video total 0 and never win, so if
     * no group has video the empty key is returned.
     */
    private static String pickDominantResolution(HashMap tracks) {
        long currentDuration = 0;
        String currentResolution = "";
        
        for (Iterator iterator = tracks.keySet().iterator(); iterator.hasNext();) {
            String resolution = (String)iterator.next();
            HashMap resolutionData = (HashMap) tracks.get(resolution);
            List videoTracks = (List) resolutionData.get("vide");
            if(videoTracks != null) {
                long groupDuration = 0;
                for (Iterator videoTrackIterator = videoTracks.iterator(); videoTrackIterator.hasNext();) {
                    Track t = (Track)videoTrackIterator.next();
                    long singleDuration = 0;
                    for (long sampleDuration: t.getSampleDurations()) {
                    	singleDuration += sampleDuration;
                    }
                    groupDuration += singleDuration;
                }

                // The comparison is strict, so on a tie the group met first in the map's iteration
                // order stays chosen.
                if (groupDuration > currentDuration) {
                    currentDuration = groupDuration;
                    currentResolution = resolution;
                }
            }
        }

        return currentResolution;
    }

    /**
     * Runs on the AsyncTask worker thread; params are ignored.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return mergeTracks();
    }

    /**
     * Runs on the main thread once the merge ends. A set error goes to onFailure; otherwise the
     * path goes to onSuccess.
     */
    @Override
    protected final void onPostExecute(Object result) {
        String path = (String)result;
        
        if (error != null) {
        	listener.onFailure(this.item, error);
        }
        else {
        	listener.onSuccess(this.item, path);
        }
    }
}
