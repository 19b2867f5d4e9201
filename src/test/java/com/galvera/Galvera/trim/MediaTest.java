/*
 * Robolectric tests for recording sessions: merging the recorded parts of an item, trimming items
 * to the maximum recording length, cutting the microphone track to the screen track's length, and
 * the errors a trim task reports. Each test writes synthetic MP4 files with mp4parser and runs
 * AsyncTask work inline. It idles the main looper to deliver callbacks and measures results from
 * the movie header duration.
 */
package com.galvera.Galvera.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/** Video: 30 fps at timescale 30000, a sync sample each second; audio: 1024-sample AAC frames at 44100 Hz. */
	static class TestTrack extends AbstractTrack {
		private final SampleDescriptionBox stsd = new SampleDescriptionBox();
		private final TrackMetaData meta = new TrackMetaData();
		private final List<Sample> samples = new ArrayList<Sample>();
		private final long[] durations;
		private long[] sync;

		/**
		 * A positive width makes a video track and a width of 0 makes an audio track. For example,
		 * 300 video frames of 1000 units at 30000 last 10 s, and 905 audio frames of 1024 at 44100
		 * last about 21.01 s.
		 */
		TestTrack(int count, int width, int height) {
			super("test");
			durations = new long[count];
			Arrays.fill(durations, width > 0 ? 1000 : 1024);
			meta.setTimescale(width > 0 ? 30000 : 44100);
			if (width > 0) {
				VisualSampleEntry entry = new VisualSampleEntry("avc1");
				entry.setWidth(width);
				entry.setHeight(height);
				stsd.addBox(entry);
				meta.setWidth(width);
				meta.setHeight(height);
				// One sync sample per 30 frames, rounded up: 600 frames give 20 entries, 1, 31, 61
				// and so on, since MP4 sample numbers start at 1.
				sync = new long[(count + 29) / 30];
				for (int i = 0; i < sync.length; i++) sync[i] = i * 30 + 1;
			} else {
				AudioSampleEntry entry = new AudioSampleEntry("mp4a");
				entry.setChannelCount(1);
				entry.setSampleRate(44100);
				entry.setSampleSize(16);
				stsd.addBox(entry);
			}
			for (int i = 0; i < count; i++) samples.add(new SampleImpl(ByteBuffer.wrap(new byte[16])));
		}

		public SampleDescriptionBox getSampleDescriptionBox() { return stsd; }
		public long[] getSampleDurations() { return durations; }
		public TrackMetaData getTrackMetaData() { return meta; }
		/**
		 * The track kind is told by whether sync samples exist, which only video tracks set.
		 */
		public String getHandler() { return sync != null ? "vide" : "soun"; }
		public List<Sample> getSamples() { return samples; }
		public long[] getSyncSamples() { return sync; }
		public void close() { }
	}

	static String write(String path, int count, int width, int height) throws IOException {
		Movie movie = new Movie();
		movie.addTrack(new TestTrack(count, width, height));
		FileOutputStream out = new FileOutputStream(path);
		new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
		out.close();
		return path;
	}

	static double seconds(String path) throws IOException {
		IsoFile iso = new IsoFile(path);
		MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
		double result = (double) header.getDuration() / header.getTimescale();
		iso.close();
		return result;
	}

	private final List<String> results = new ArrayList<String>();
	private final TrimResultListener listener = new TrimResultListener() {
		public void onSuccess(AudioSource type, String fileName) { results.add(type + " " + fileName); }
		public void onFailure(AudioSource type, Exception e) { results.add(type + " failed"); }
	};

	@Before
	public void setUp() {
		CurrentActivity.set(Robolectric.buildActivity(Activity.class).setup().get());
		// AsyncTask work runs immediately on the calling thread, so only posted callbacks wait for
		// the looper to idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each test starts from 0; tests that need a limit raise it themselves.
		GalveraNativeBridge.setInt("maxRecordingSecondsLength", 0);
	}

	private String await(Session session, AudioSource item) {
		results.clear();
		session.awaitItem(item, listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		return results.get(0);
	}

	@Test
	public void mergesRecordedPartsKeepingTheDominantResolution() throws Exception {
		final Session session = SessionRegistry.createSession();
		// Three parts of item 0: 10 s at 640x480, 5 s at 320x240 and 10 s at 640x480. The expected
		// 20 s result is the two 640x480 parts, without the 5 s part.
		write(session.createItemPath(AudioSource.SCREEN, 0), 300, 640, 480);
		write(session.createItemPath(AudioSource.SCREEN, 0), 150, 320, 240);
		write(session.createItemPath(AudioSource.SCREEN, 0), 300, 640, 480);

		String path = session.getBasePath() + "/screen_0.mp4";
		assertEquals("SCREEN " + path, await(session, AudioSource.SCREEN));
		assertEquals(20.0, seconds(path), 0.001);
		assertTrue(new File(session.getBasePath() + "/screen_merged.mp4").exists());
		assertEquals(Arrays.asList(path), session.getItems(AudioSource.SCREEN));

		// a waiter that waits again from its answer is answered again
		final List<String> again = new ArrayList<String>();
		session.awaitItem(AudioSource.SCREEN, new TrimResultListener() {
			public void onSuccess(AudioSource type, String fileName) {
				// add always returns true, so the size check alone makes the listener wait again
				// only on the first answer. That gives two answers and no endless loop.
				if (again.add(fileName) && again.size() == 1) session.awaitItem(type, this);
			}
			public void onFailure(AudioSource type, Exception e) { }
		});
		// Checked without idling the looper, so a finished item is expected to be answered during
		// the call itself.
		assertEquals(Arrays.asList(path, path), again);

		// No camera item was recorded, so waiting for one is expected to fail.
		assertEquals("CAMERA failed", await(session, AudioSource.CAMERA));
	}

	@Test
	public void trimsToTheMaximumRecordingLength() throws Exception {
		GalveraNativeBridge.setInt("maxRecordingSecondsLength", 15);
		Session session = SessionRegistry.createSession();
		// A 15 s limit with a 20 s screen recording and a microphone recording of 904 frames,
		// about 20.99 s.
		String screen = write(session.newItemPath(AudioSource.SCREEN), 600, 640, 480);
		String microphone = write(session.newItemPath(AudioSource.MICROPHONE), 904, 0, 0);

		assertEquals("SCREEN " + screen, await(session, AudioSource.SCREEN));
		assertEquals(14.0, seconds(screen), 0.001);
		assertTrue(session.getItems(AudioSource.SCREEN_TRIM_TMP).isEmpty());
		assertFalse(new File(session.getBasePath() + "/screen_trim_tmp_0.mp4").exists());
		// a trimmed file that can't be copied leaves the original in place
		new TrimCallback(session, screen, AudioSource.SCREEN).onSuccess(AudioSource.SCREEN_TRIM_TMP, screen + ".missing");
		// An onSuccess with a missing file is expected to leave the 14 s file untouched.
		assertEquals(14.0, seconds(screen), 0.001);

		assertEquals("MICROPHONE " + microphone, await(session, AudioSource.MICROPHONE));
		assertEquals(14.98, seconds(microphone), 0.01);
	}

	@Test
	public void screenLengthDecidesTheMicrophoneCut() throws Exception {
		GalveraNativeBridge.setInt("maxRecordingSecondsLength", 30);
		Session first = SessionRegistry.createSession();
		String early = write(first.newItemPath(AudioSource.MICROPHONE), 905, 0, 0);
		// A session with only a microphone recording of 21.01 s, under a 30 s limit, keeps its
		// full length.
		await(first, AudioSource.MICROPHONE);
		assertEquals(21.01, seconds(early), 0.01);

		Session session = SessionRegistry.createSession();
		String screen = write(session.newItemPath(AudioSource.SCREEN), 600, 640, 480);
		String microphone = write(session.newItemPath(AudioSource.MICROPHONE), 905, 0, 0);
		await(session, AudioSource.SCREEN);
		assertEquals(20.0, seconds(screen), 0.001);
		await(session, AudioSource.MICROPHONE);
		// With a 20 s screen recording in the session, the 21.01 s microphone recording is cut to
		// the screen's 20 s.
		assertEquals(20.0, seconds(microphone), 0.03);
	}

	@Test
	public void trimTaskReportsRangeErrors() throws Exception {
		Session session = SessionRegistry.createSession();
		write(session.newItemPath(AudioSource.SCREEN), 600, 640, 480);
		// The trimmed item is an audio-only file of 100 frames, about 2.32 s.
		write(session.newItemPath(AudioSource.SCREEN_TRIMMED), 100, 0, 0);
		final List<String> outcomes = new ArrayList<String>();
		TrimTaskCallback callback = new TrimTaskCallback() {
			public void onSuccess(AudioSource destination, String filename) { outcomes.add("ok"); }
			public void onError() { outcomes.add("error"); }
		};
		// The pairs are: equal numbers, a larger first number, a negative first number, and 5.2 to
		// 5.4, which lies between the sync samples at 5 s and 6 s of the 20 s recording.
		double[][] ranges = {{5, 5}, {8, 3}, {-1, 5}, {5.2, 5.4}};
		for (double[] range : ranges) {
			new TrimTask(session, AudioSource.SCREEN, AudioSource.SCREEN_TRIM_TMP, range[0], range[1], callback).execute();
		}
		// A missing source item and the audio-only item are also expected to fail.
		new TrimTask(session, AudioSource.CAMERA, AudioSource.SCREEN_TRIM_TMP, 1, 5, callback).execute();
		new TrimTask(session, AudioSource.SCREEN_TRIMMED, AudioSource.SCREEN_TRIM_TMP, 0.5, 1, callback).execute();
		shadowOf(Looper.getMainLooper()).idle();
		// Six trim tasks give six errors, and no temporary item is left behind.
		assertEquals(Arrays.asList("error", "error", "error", "error", "error", "error"), outcomes);
		assertTrue(session.getItems(AudioSource.SCREEN_TRIM_TMP).isEmpty());
	}
}
