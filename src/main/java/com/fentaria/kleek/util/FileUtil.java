package com.fentaria.kleek.util;

import java.io.File;

public class FileUtil {

    public static String logTag = "FileHelper";

    /**
     * Ensure that the specified directory exists. If it doesn't, it gets created.
     *
     * @param directoryPath Directory to check
     * @return Returns true if the directory exists or successfully created.
     */
    public static boolean ensureDirectory(String directoryPath) {

        // Stays true when the directory already exists.
        boolean created = true;
        File directory = new File(directoryPath);

        if (!directory.exists()) {
            // mkdir creates only the last path level, so the parent must already exist.
            created = directory.mkdir();
        }

        return created;
    }

    /**
     * Delete the entries of a directory.
     *
     * @param recursive 	If set to true the given folder itself is deleted as well
     * @param path 			Directory path for deletion
     * @return Returns false if the path doesn't exist, otherwise true unless deleting the folder itself failed
     */
    public static boolean deleteRecursive(String path, boolean recursive) {
        boolean deleted = false;
        File file = new File(path);

        if (file.exists()) {
            File fileArray[] = file.listFiles();

            for (int i = 0; i < fileArray.length; i++) {
                if (fileArray[i].isDirectory()) {
                    // Subfolders are emptied first; they are themselves removed only when
                    // recursive is true, otherwise they stay behind, empty.
                    deleteRecursive(fileArray[i].getAbsolutePath(), recursive);
                }

                else {
                    // Per-entry delete results are ignored.
                    fileArray[i].delete();
                }
            }

            if (recursive) {
                deleted = file.delete();
            } else {
                // Reports success even if some entries could not be deleted.
                deleted = true;
            }
        }

        return deleted;
    }
}
