/*
 * Links a source file, its new file and the matching FileEntry.
 */
package com.bralatec.plugins.exchange.modes;

import com.bralatec.core.modes.file.FileEntry;

import java.io.File;

public class NdFileMap {
    public File sourceFile;

    public File newFile;

    public FileEntry entry;
}
