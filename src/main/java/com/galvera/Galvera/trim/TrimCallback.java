package com.galvera.Galvera.trim;

import com.galvera.Galvera.core.FileStorage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Ends a trim by copying the trimmed file over the original path, so waiters always receive the
 * path they were promised.
 */
final class TrimCallback implements TrimTaskCallback {
	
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
	public final void onSuccess(AudioSource destination, String result) {
        if(result != null) {
        	try {

                // The copy is made beside the original and moved over it once whole, so a failed
                // copy leaves the original in place and waiters get it untrimmed.
            	FileStorage.copyFile(result, path + ".tmp");
            	Files.move(new File(path + ".tmp").toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            	// The temporary trim file is dropped once its content sits at the original path.
            	session.removeItem(destination, result);
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        session.finishItem(this.item, path);
	}
}
