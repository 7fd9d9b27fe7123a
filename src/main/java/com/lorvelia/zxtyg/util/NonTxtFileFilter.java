package com.lorvelia.zxtyg.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts any file or directory whose absolute path does not end in ".txt"; the check is
 * case-sensitive.
 */
public class NonTxtFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {

        return !file.getAbsolutePath().endsWith(".txt");
    }
}
