/*
 * Accepts only regular files whose lowercased name ends with a dot plus the extension, so "pdf"
 * matches REPORT.PDF.
 */
package com.lanvetro.util;

import java.io.File;
import java.io.FileFilter;

public class CustomFilter implements FileFilter {
    final String myExtension;

    public CustomFilter(String ext){myExtension = ext;}

    @Override
    public boolean accept(File f) {
        return f.isFile() && f.getName().toLowerCase().endsWith("." + myExtension);
    }
}
