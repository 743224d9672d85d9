// Stand-in for libGDX's com.badlogic.gdx.Files (gdx 1.9.x): internal(path) (read-only, from the APK's assets) and
// absolute(path) (a file-system path).
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
    /** A file in the application's assets. */
    FileHandle internal(String path);

    /** A file at an absolute file-system path. */
    FileHandle absolute(String path);
}
