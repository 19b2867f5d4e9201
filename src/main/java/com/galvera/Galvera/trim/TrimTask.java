/*
 * Trims the first media item of a session's source to a time range in the background and writes
 * the result as an MP4 to the destination item. doInBackground runs trim, which stores any
 * exception in error and returns null. onPostExecute then calls onError if error is set, otherwise
 * onSuccess. Microphone sources are cut at the exact times; others first snap both bounds to sync
 * samples of one track.
 */
package com.galvera.Galvera.trim;

import android.os.AsyncTask;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TrimTask extends AsyncTask {
	private AudioSource source;
	private AudioSource destination;
	private Session session;
	private TrimTaskCallback callback;
	/**
	 * Set by trim on any failure; onPostExecute reads it to pick the callback.
	 */
	private Exception error;

	/**
	 * In seconds; the sync-sample path overwrites both with the snapped times.
	 */
	private double startTime, endTime;

	public TrimTask(Session session, AudioSource source, AudioSource destination,
			double startTime, double endTime, TrimTaskCallback callback) {
		this.session = session;
		this.source = source;
		this.destination = destination;
		this.startTime = startTime;
		this.endTime   = endTime;
		this.callback  = callback;
	}

	/**
	 * Sums sample durations and divides by the timescale, e.g. four samples of 1024 at 44100 give
	 * about 0.093 s.
	 */
	private static double getTrackDuration(Track track) {
		long duration = 0;
		for (long delta : track.getSampleDurations()) duration += delta;
		return (double)duration / track.getTrackMetaData().getTimescale();
	}

	/**
	 * Records the start time of each sync sample, which are numbered from 1, hence t + 1; the
	 * binary search needs them sorted. It then returns the nearer of the two sync times around
	 * time, with ties going to the earlier one. Past the last sync sample it returns the last one,
	 * and a time of 0 or less gives 0. Example: sync times 0, 2, 4 with time 2.9 give 2, and with
	 * 3.5 give 4.
	 */
	private static double toSyncSampleTime(Track track, double time) {
		if (time > 0) {
			double[] syncSampleTimes = new double[track.getSyncSamples().length];
			long t = 0;
			double presentationTime = 0;
			for (int i = 0; i < track.getSampleDurations().length; i++) {
				long delta = track.getSampleDurations()[i];
				if (Arrays.binarySearch(track.getSyncSamples(), t + 1) >= 0) {
					syncSampleTimes[Arrays.binarySearch(track.getSyncSamples(), t + 1)] = presentationTime;
				}
				presentationTime += (double)delta / track.getTrackMetaData().getTimescale();
				t++;
			}
			double rval = 0;
			for (double syncTime : syncSampleTimes) {
				if (syncTime > time) {
					// Return exact nearest
					if (syncTime-time < Math.abs(rval-time)) return syncTime;
					return rval;
				} else {
					rval = syncTime;
				}
			}
			return syncSampleTimes[syncSampleTimes.length-1];
		}

		return 0.0;
	}

	/**
	 * A NullPointerException while reading, from missing or malformed boxes, is thrown on as the
	 * cause of an IOException.
	 */
	private static Movie openMovie(String path) throws IOException {
		try {
			FileDataSourceImpl dataSource = new FileDataSourceImpl(new File(path));
			IsoFile isoFile = new IsoFile(dataSource);
			List samples = new LinkedList();
			Movie outputMovie = new Movie();
			for (TrackBox box : isoFile.getMovieBox().getBoxes(TrackBox.class)) {
				outputMovie.addTrack(new Mp4TrackImpl(path, box, (IsoFile[]) samples.toArray(new IsoFile[samples.size()])));
			}
			// Copies the header matrix so the output keeps the source's transformation.
			outputMovie.setMatrix(isoFile.getMovieBox().getMovieHeaderBox().getMatrix());
			return outputMovie;
		} catch(NullPointerException ex) {
			throw new IOException("Reading the movie in " + path + " failed", ex);
		}
	}

	/**
	 * First track in list order with at least one sync sample, or null.
	 */
	private static Track findSyncTrack(List<Track> tracks) {
		for (Track track : tracks) {
			if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
				return track;
			}
		}
		return null;
	}

	/**
	 * Returns the written path, or null once error is set; the source and range checks run before
	 * any file is opened.
	 */
	private String trim() {
		String destinationFileName = null;

		try {
			String filename = null;
			if (source != null) {
				// Only the first stored source item is trimmed.
				ArrayList<String> filenames = session.getItems(source);
				if (filenames.size() > 0) filename = filenames.get(0);
			}
			if (filename == null) throw new Exception("Source filename is null", error);

			if (startTime >= endTime) throw new Exception("End time must be greater than the start time");
			if (startTime < 0) throw new Exception("Start time cannot be negative");
			if (source == AudioSource.MICROPHONE || source == AudioSource.MICROPHONE_TRIMMED) {
				// Microphone recordings are trimmed at the exact timestamps,
				// without snapping to sync samples
				Movie movie = openMovie(filename);
				
				List<Track> tracks = movie.getTracks();
				assert(tracks.size() == 1);
				Track track = movie.getTracks().get(0);
				double presentationTime = 0, lastPresentationTime = 0;
				long t = 0;
				long fromT = -1, toT = -1;
				// Time mapping
				movie.setTracks(new LinkedList<Track>());
				// fromT becomes the last sample starting at or before startTime, and toT the last
				// starting at or before endTime. Only samples that start later than the previous
				// one are counted, so sample 0 never counts. Example: with 1 s samples and a range
				// of 1.5 to 3.2, fromT is 1 and toT is 3, and the crop keeps samples 1 and 2.
				for (int i = 0; i < track.getSampleDurations().length; i++) {
					long delta = track.getSampleDurations()[i];
					if (presentationTime > lastPresentationTime) {
						if (presentationTime <= startTime) fromT = t;
						if (presentationTime <= endTime)   toT = t;
					}
					lastPresentationTime = presentationTime;
					presentationTime += (double)delta / track.getTrackMetaData().getTimescale();
					t++;
				}
				// Unset bounds fall back to the first sample and to the end of the track.
				if (fromT < 0) fromT = 0;
				if (toT < 0)   toT = t;
				movie.addTrack(new AppendTrack(new CroppedTrack(track, fromT, toT)));
				Container out = null;
				try {
					out = new DefaultMp4Builder().build(movie);
				} catch (Exception ex) {
					throw new Exception("Building the trimmed recording failed", ex);
				}
				FileOutputStream fos = null;
				FileChannel fc = null;
				try {
					// Reuses and overwrites the destination's first item, otherwise asks the
					// session for a new path.
					destinationFileName = null;
					if (destination != null) {
						ArrayList<String> filenames = session.getItems(destination);
						if (filenames.size() > 0) {
							destinationFileName = filenames.get(0);
						} else {
							destinationFileName = session.newItemPath(destination);
						}
					}

					if (destinationFileName == null) throw new Exception("Destination filename is null", error);
					fos = new FileOutputStream(destinationFileName);
					fc  = fos.getChannel();
					out.writeContainer(fc);
				} catch (Exception ex) {
					// A failed write removes that destination item from the session, even a reused
					// one.
					if (destinationFileName != null) session.removeItem(destination, destinationFileName);
					throw new Exception("Saving trimmed video to a file failed", ex);
				} finally {
					// Close errors propagate to the outer catch and set error.
					if (fc != null) fc.close();
					if (fos != null) fos.close();
				}
			} else {
				Movie movie = openMovie(filename);
				List<Track> tracks = movie.getTracks();
				movie.setTracks(new LinkedList<Track>());
				Track syncTrack = findSyncTrack(tracks);
				if (syncTrack == null) throw new Exception("No track with sync samples was found");
				double originDuration = getTrackDuration(syncTrack);
				// Snapping can collapse a short range onto one sync time, which the check below
				// rejects.
				startTime = toSyncSampleTime(syncTrack, startTime);
				endTime   = toSyncSampleTime(syncTrack, endTime);
				if (startTime >= endTime) throw new Exception("Trimming range was too short");

				for (Track track : tracks) {
					double presentationTime = 0, lastPresentationTime = 0;
					long t = 0;
					long fromT = -1, toT = -1;
					// Time mapping
					for (int i = 0; i < track.getSampleDurations().length; i++) {
						long delta = track.getSampleDurations()[i];
						if (presentationTime > lastPresentationTime) {
							if (presentationTime <= startTime) fromT = t;
							if (presentationTime <= endTime)   toT = t;
						}
						lastPresentationTime = presentationTime;
						presentationTime += (double)delta / track.getTrackMetaData().getTimescale();
						t++;
					}

					if (fromT < 0) fromT = 0;
					if (toT < 0)   toT = t;

					movie.addTrack(new AppendTrack(new CroppedTrack(track, fromT, toT)));
				}

				// A builder failure here reaches the outer catch unwrapped.
				Container out = new DefaultMp4Builder().build(movie);

				FileOutputStream fos = null;
				FileChannel fc = null;
				destinationFileName = null;
				try {
					if (destination != null) {
						ArrayList<String> filenames = session.getItems(destination);
						if (filenames.size() > 0) {
							destinationFileName = filenames.get(0);
						} else {
							destinationFileName = session.newItemPath(destination);
						}
					}
					if (destinationFileName == null) throw new Exception("Destination filename is null", error);
					fos = new FileOutputStream(destinationFileName);
					fc  = fos.getChannel();
					out.writeContainer(fc);
				} catch (Exception ex) {
					if (destinationFileName != null) session.removeItem(destination, destinationFileName);
					throw new Exception("Saving trimmed video to a file failed", ex);
				} finally {
					if (fc != null) fc.close();
					if (fos != null) fos.close();
				}
			}
		} catch (Exception ex) {
			// Validation and I/O failures alike end here, so the result is null.
			error = ex;
			ex.printStackTrace();
			destinationFileName = null;
		}

		return destinationFileName;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return trim();
	}

	@Override
	protected void onPostExecute(Object result) {
		String filename = (String)result;
		
		if (error != null) {
			if (callback != null) callback.onError();
		} else {
			if (callback != null) callback.onSuccess(destination, filename);
		}
	}
}
