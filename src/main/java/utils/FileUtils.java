package utils;

import java.io.File;

public abstract class FileUtils {
	
	/**
	 * Deletes a folder together with everything it holds.
	 * 
	 * @param folder The folder to delete.
	 */
	public static void deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if(files != null)
			for(File f : files)
				deleteFolder(f);
		folder.delete();
	}
	
}
