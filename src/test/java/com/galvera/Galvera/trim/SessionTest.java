/*
 * Exercises Session persistence through SessionRegistry under Robolectric. Creating a session
 * writes a data.json into its own directory below the activity's files directory. In-memory
 * metadata and items reach that file when encoding resumes. Building a Session from an id reads
 * the file back and decides whether the directory survives. Item paths are numbered per source
 * with an optional cap. Every test starts from a fresh activity and no primary session, so tests
 * do not depend on each other's order.
 */
package com.galvera.Galvera.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvera.Galvera.CameraCorner;
import com.galvera.Galvera.camera.FaceCamera;
import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.core.FileStorage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	/**
	 * Callback names in arrival order; tests compare its toString, for example "[started,
	 * updated]".
	 */
	private final List<String> events = new ArrayList<String>();
	private final SessionListener recorder = new SessionListener() {
		public void onSessionAdded(Session s) { events.add("added"); }
		public void onSessionRemoved(Session s) { events.add("removed"); }
		public void onSessionUpdated(Session s) { events.add("updated"); }
		public void onSessionStarted(Session s) { events.add("started"); }
		public void onSessionFinished(Session s) { events.add("finished"); }
	};

	@Before
	public void setUp() throws Exception {
		// The activity must be set before any session is created, because the session directory is
		// built from its files directory.
		CurrentActivity.set(Robolectric.buildActivity(Activity.class).setup().get());
		// primarySession is static, so it is cleared through reflection; each test then starts
		// without a primary session left over from an earlier one.
		Field primary = SessionRegistry.class.getDeclaredField("primarySession");
		primary.setAccessible(true);
		primary.set(null, null);
	}

	/**
	 * Reads data.json from disk on every call, so assertions see what was last written rather than
	 * the session's in-memory state.
	 */
	private static JSONObject data(Session session) throws Exception {
		return new JSONObject(FileStorage.readFile(session.getBasePath() + "/data.json", false));
	}

	@Test
	public void cornerIsSavedIntoThePrimarySessionsMetadata() throws Exception {
		assertEquals(CameraCorner.TOP_LEFT, FaceCamera.loadCorner());
		Session session = SessionRegistry.createSession();
		assertSame(session, SessionRegistry.getPrimarySession());
		session.updateClientMetadata(new JSONObject().put("level", 3));

		// The corner goes into the session's in-memory client metadata, merged with the keys
		// already there, and loadCorner returns it afterwards.
		FaceCamera.saveCorner(CameraCorner.BOTTOM_RIGHT, SessionRegistry.getPrimarySession());

		assertEquals("BottomRight", session.getClientMetadata().getString("camera_corner"));
		assertEquals(3, session.getClientMetadata().getInt("level"));
		assertEquals(CameraCorner.BOTTOM_RIGHT, FaceCamera.loadCorner());
		// Nothing reaches data.json until onEncodingResumed writes the metadata out.
		assertFalse(data(session).getJSONObject("client_metadata").has("camera_corner"));
		session.onEncodingResumed();
		assertEquals("BottomRight", data(session).getJSONObject("client_metadata").getString("camera_corner"));
	}

	@Test
	public void sessionIsStoredRestoredAndCleanedUp() throws Exception {
		SessionRegistry.addListener(recorder);
		Session session = SessionRegistry.createSession();
		// Session directories live at the files directory, then sessions, then the session id.
		String base = CurrentActivity.get().getFilesDir() + "/sessions/" + session.getId();
		assertEquals(base, session.getBasePath());
		JSONObject stored = data(session);
		// A new session is stored OPEN, not persisted, with a PENDING upload and no items.
		assertEquals("OPEN", stored.getString("status"));
		assertFalse(stored.getBoolean("persist"));
		assertEquals("PENDING", stored.getJSONObject("upload").getString("status"));
		assertEquals(0, stored.getJSONObject("items").length());

		// The first microphone item gets index 0 and an .m4a extension; newItemPath also records
		// it, as the items array written below shows.
		assertEquals(base + "/microphone_0.m4a", session.newItemPath(AudioSource.MICROPHONE));
		session.updateClientMetadata(new JSONObject().put("level", 3));
		// Resuming encoding raises the native encoding flag, writes items and metadata to disk,
		// and fires started followed by updated.
		session.onEncodingResumed();
		assertTrue(GalveraNativeBridge.getBoolean("encoding", false));
		assertEquals("[\"microphone_0.m4a\"]", data(session).getJSONObject("items").getJSONArray("MICROPHONE").toString());
		assertEquals("[started, updated]", events.toString());
		SessionRegistry.removeListener(recorder);

		// The info JSON reports the upload status in lower case.
		JSONObject info = session.toInfoJson();
		assertEquals("pending", info.getJSONObject("data").getString("upload_status"));
		assertEquals(0, info.getJSONObject("data").getInt("upload_percentage"));
		assertFalse(info.getBoolean("uploading"));

		// Restoring by id reads the created date, metadata and absolute item paths back, reports
		// the session CLOSED and deletes the directory because persist is false.
		Session restored = new Session(session.getId());
		assertEquals(session.getCreated(), restored.getCreated());
		assertEquals(3, restored.getClientMetadata().getInt("level"));
		assertEquals("[" + base + "/microphone_0.m4a]", restored.getItems(AudioSource.MICROPHONE).toString());
		assertEquals(SessionStatus.CLOSED, restored.getStatus());
		assertFalse(new File(base).exists());

		// a persisted session keeps its files and its flag when it is reloaded
		Session kept = SessionRegistry.createSession();
		// Rewrites the stored file with persist set to true before reloading it.
		FileStorage.writeFile(kept.getBasePath() + "/data.json", data(kept).put("persist", true).toString());
		new Session(kept.getId());
		assertTrue(data(kept).getBoolean("persist"));

		Session other = SessionRegistry.createSession();
		other.addListener(recorder);
		events.clear();
		// cleanup fires added and then removed on the session's own listener and deletes its
		// directory.
		other.cleanup();
		assertEquals("[added, removed]", events.toString());
		assertFalse(new File(other.getBasePath()).exists());
	}

	@Test
	public void incompleteDataJsonIsDeletedOnRestore() throws Exception {
		// The stored file has created, persist, status, both metadata objects and items, but no
		// upload object, unlike a freshly created session.
		String base = FileStorage.getStoragePath() + "/broken";
		FileStorage.createDirectory(base);
		JSONObject stored = new JSONObject().put("created", 1000L).put("persist", true).put("status", "STOPPED")
				.put("client_metadata", new JSONObject()).put("developer_metadata", new JSONObject())
				.put("items", new JSONObject().put("SCREEN", new org.json.JSONArray().put("screen_0.mp4")));
		FileStorage.writeFile(base + "/data.json", stored.toString());

		// Even with persist true, restore keeps created and status, drops the items, deletes the
		// directory and leaves nothing registered under the id.
		Session restored = new Session("broken");

		assertEquals(1000L, restored.getCreated().getTime());
		assertEquals(SessionStatus.STOPPED, restored.getStatus());
		assertTrue(restored.getItems(AudioSource.SCREEN).isEmpty());
		assertFalse(new File(base).exists());
		assertNull(SessionRegistry.getSession("broken"));
	}

	@Test
	public void createItemPathKeepsCapFilesWithRunningNames() throws Exception {
		// With a cap of 2, each new SCREEN path drops the oldest item and its file: after four
		// calls only screen_2 and screen_3 remain, and numbering keeps counting instead of reusing
		// freed indexes.
		Session session = SessionRegistry.createSession();
		for (int i = 0; i < 4; i++) {
			new File(session.createItemPath(AudioSource.SCREEN, 2)).createNewFile();
		}
		ArrayList items = session.getItems(AudioSource.SCREEN);
		assertEquals(2, items.size());
		assertTrue(((String) items.get(0)).endsWith("/screen_2.mp4"));
		assertTrue(((String) items.get(1)).endsWith("/screen_3.mp4"));
		assertFalse(new File(session.getBasePath() + "/screen_1.mp4").exists());

		// A cap of 0 keeps every item.
		for (int i = 0; i < 4; i++) session.createItemPath(AudioSource.CAMERA, 0);
		assertEquals(4, session.getItems(AudioSource.CAMERA).size());

		// Numbering continues from the highest remaining index: removing camera_3 out of 0 to 3
		// gives camera_3 again, then removing camera_1 out of 0, 2 and 3 gives camera_4, not the
		// free 1.
		session.removeItem(AudioSource.CAMERA, (String) session.getItems(AudioSource.CAMERA).get(3));
		assertTrue(session.newItemPath(AudioSource.CAMERA).endsWith("/camera_3.mp4"));
		session.removeItem(AudioSource.CAMERA, (String) session.getItems(AudioSource.CAMERA).get(1));
		assertTrue(session.newItemPath(AudioSource.CAMERA).endsWith("/camera_4.mp4"));
		// items still holds the SCREEN paths read earlier, so newest is screen_3; clearing deletes
		// its file and restarts numbering at 0.
		String newest = (String) items.get(1);
		session.clearItems(AudioSource.SCREEN);
		assertFalse(new File(newest).exists());
		assertTrue(session.newItemPath(AudioSource.SCREEN).endsWith("/screen_0.mp4"));
	}
}
