package com.galvera.Galvera.trim;

import android.os.AsyncTask;

import com.galvera.mp4.iso.Sample;
import com.galvera.mp4.iso.boxes.Box;
import com.galvera.mp4.iso.boxes.Container;
import com.galvera.mp4.parser.IsoFile;
import com.galvera.mp4.parser.movie.Movie;
import com.galvera.mp4.parser.movie.Track;
import com.galvera.mp4.parser.movie.TrackBox;
import com.galvera.mp4.parser.movie.VisualSampleEntry;
import com.galvera.mp4.parser.movie.writer.MovieWriter;
import com.galvera.mp4.parser.movie.tracks.TrackGroup;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Joins all files of one item into its merged file on a background thread and reports to the
 * listener on the main thread.
 */
public final class MergeTask extends AsyncTask {

    private TrimResultListener listener;
    private Session session;
    private AudioSource item;
    /**
     * Set only on failure; onPostExecute uses it, not the result, to choose the callback.
     */
    private Exception error;

    public MergeTask(Session session, AudioSource item, TrimResultListener listener) {
        super();
        this.session = session;
        this.item = item;
        this.listener = listener;
    }

    /**
     * Returns null if the file lacks the expected boxes, so a damaged part is skipped rather than
     * stopping the merge.
     */
    private static Movie readMovie(String path) throws IOException {
        Movie m = null;
        
        try {
            IsoFile iso = new IsoFile(new File(path));
            Mp4Reader reader = new Mp4Reader(iso);
            m = new Movie();
            List samples = new LinkedList();

            Box b;
            // Each box is wrapped with an empty sample array.
            for (Iterator iterator = reader.getMovie().getBoxes(Box.class).iterator(); iterator.hasNext(); m.addBox(new TrackBox(path, b, (Sample[]) samples.toArray(new Sample[samples.size()])))) {
            	b = (Box) iterator.next();
            }

            m.setUserData(reader.getMovie().getMediaHeader().getUserData());
        }
        catch(NullPointerException ex) {
        	ex.printStackTrace();
        	m = null;
        }
        return m;
    }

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

	            // Reset for each file so a failed read does not re-add the previous movie.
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

	            // Stays empty for movies without a video track, so audio-only movies share the ""
	            // group.
	            resolution = "";
	            for (Iterator trackIterator = m.getTracks().iterator(); trackIterator.hasNext();) {
	            	t = (Track)trackIterator.next();
	            	
	                if( t.getHandlerType() != null && t.getHandlerType().equals("vide")) {
	                	entry = t.getVisualSampleEntry();
	                	resolution = String.format("%dx%d", (int)entry.getWidth(), (int)entry.getHeight());
	                    // Only the first video track decides the group.
	                    break;
	                }
	            }

	            for (Iterator iterator2 = m.getTracks().iterator(); iterator2.hasNext();) {
	            	t = (Track)iterator2.next();	
	            	
	                HashMap r = null;
	                
	                if (resolutions.containsKey(resolution)) r = (HashMap)resolutions.get(resolution);
	                else {
	                    resolutions.put(resolution, r = new HashMap());
	                    r.put("soun", new LinkedList());
	                    r.put("vide", new LinkedList());
	                }
	                if(t.getHandlerType() != null) {
		                if(t.getHandlerType().equals("soun")) {
		                    List track = (List)r.get("soun");
		                    track.add(t);
		                    
		                }
		                else if(t.getHandlerType().equals("vide")) {
		                    List track = (List)r.get("vide");
		                    track.add(t);
		                }
	                }
	            }
	        }

	        // Parts in other resolutions are left out, since one file cannot hold mixed frame
	        // sizes.
	        resolution = pickDominantResolution(resolutions);
	        List videoTracks = (List) ((HashMap)resolutions.get(resolution)).get("vide");
	        List audioTracks = (List) ((HashMap)resolutions.get(resolution)).get("soun");
	        
	        //Writes merged track data into a single mp4 file
            Movie result2 = new Movie();
            
            boolean trackAdded = false;
            
            // Audio is added before video, which fixes the track order in the output.
            if (audioTracks != null && audioTracks.size() > 0) {
	            TrackGroup track = new TrackGroup( (Track[]) audioTracks.toArray(new Track[audioTracks.size()] ));
	            result2.addBox(track);
	            trackAdded = true;
            }
            
            if (videoTracks != null && videoTracks.size() > 0) {
	            TrackGroup track = new TrackGroup( (Track[]) videoTracks.toArray(new Track[videoTracks.size()] ));
	            result2.addBox(track);
	            trackAdded = true;
            }
            
            // With neither track kind nothing is written and the failure path is taken.
            if (trackAdded) {
	            Container container = (new MovieWriter()).build(result2);
	            RandomAccessFile file = new RandomAccessFile(result, "rw");
	            FileChannel fileChannel = file.getChannel();
	            container.writeTo(fileChannel);
	            fileChannel.close();
	            file.close();
            } else {
            	// A null result with error set makes onPostExecute call onFailure.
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
     * Picks the resolution with the most total video time, summed over every sample of every
     * track. Example: 10 s at 1280x720 and 25 s at 640x360 picks 640x360.
     */
    private static String pickDominantResolution(HashMap tracks) {
        long currentDuration = 0;
        String currentResolution = "";
        
        for (Iterator iterator = tracks.keySet().iterator(); iterator.hasNext();) {
            String resolution = (String)iterator.next();
            HashMap resolutionData = (HashMap) tracks.get(resolution);
            List videoTracks = (List) resolutionData.get("vide");
            if(videoTracks != null) {
                long tmp = 0;
                for (Iterator videoTrackIterator = videoTracks.iterator(); videoTrackIterator.hasNext();) {
                    Track t = (Track)videoTrackIterator.next();
                    long singleDuration = 0;
                    for (long sampleDuration: t.getSampleDurations()) {
                    	singleDuration += sampleDuration;
                    }
                    tmp += singleDuration;
                }

                // Strictly greater, so on a tie the first group seen in HashMap order wins, and
                // groups with no video time are never picked.
                if (tmp > currentDuration) {
                    currentDuration = tmp;
                    currentResolution = resolution;
                }
                
                Object debug[] = {
                	resolution,
                	tmp
                };
            }
        }

        Object debug[] = {
        		currentResolution
        };

        // Returns "" when no group has video time, matching the audio-only group.
        return currentResolution;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs off the main thread; file reads and the write happen here.
        return mergeTracks();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Called on the main thread, where Session state is changed by the callbacks.
        String path = (String)result;
        
        if (error != null) {
        	listener.onFailure(this.item, error);
        }
        else {
        	listener.onSuccess(this.item, path);
        }
    }
}
