package com.lanvetro.util;

import java.io.File;
import java.io.FileFilter;

public class PngFilter implements FileFilter {

    // List of allowed file extensions
    private final String[] okFileExtensions =
            new String[] { "png" };

    @Override
    public boolean accept(File file) {
        for (String extension : okFileExtensions) {
            // Matches regular files whose name ends in ".png" in any case.
            if (file.isFile() && file.getName().toLowerCase().endsWith("." + extension)) {
                return true;
            }
        }

        return false;
    }

}
