/*
 * Accepts file names ending in .jpg or .png in any letter case, so PHOTO.JPG passes and x.jpeg
 * does not; the directory argument is ignored.
 */
package com.lanvetro.util;

import java.io.File;
import java.io.FilenameFilter;

public class ImageFileFilter implements FilenameFilter {
    private final String[] okFileExtensions = new String[] { ".jpg", ".png" };

    @Override
    public boolean accept(File dir, String name) {
        for (String extension : okFileExtensions) {
            if (name.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
