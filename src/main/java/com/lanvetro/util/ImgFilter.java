/*
 * Accepts files whose name ends in .jpg in any case; .png and .jpeg are rejected.
 */
package com.lanvetro.util;

import java.io.File;
import java.io.FileFilter;

public class ImgFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.getName().toLowerCase().endsWith(".jpg");
    }
}
