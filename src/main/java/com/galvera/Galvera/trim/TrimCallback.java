package com.galvera.Galvera.trim;

import com.galvera.Galvera.core.FileStorage;

import java.io.IOException;

/**
 * Ends a trim by copying the trimmed file over the original path, so waiters always receive the
 * path they were promised.
 */
final class TrimCallback implements TrimCallback2 {
	
	final Session session;
	final String path;
	final AudioSource item;
	
	TrimCallback(Session session, String path, AudioSource item) {
		this.session = session;
		this.path = path;
		this.item = item;
	}

	@Override
	public final void onError() {
		// On failure waiters still get the untrimmed file.
		session.finishItem(item, path);
	}
	
	@Override
	public final void onSuccess(AudioSource item, String result) {
        String m = "Trimming finished successfully: " + result;
        if(result != null) {
        	try {

                // Deleting first leaves no old content if the copy writes less than was there.
                FileStorage.deleteFile(path);
            	FileStorage.copyFile(result, path);
            	// The temporary trim file is dropped once its content sits at the original path.
            	session.removeItem(item, result);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        session.finishItem(this.item, path);
	}
}
