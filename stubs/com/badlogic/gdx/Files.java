// Stand-in for libGDX's com.badlogic.gdx.Files (gdx 1.9.x) under the minified method names the code calls:
// `a` = internal(path) (read-only, from the APK's assets) and `c` = absolute(path) (a file-system path).
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
    /** internal(path): a file in the application's assets. */
    FileHandle a(String path);

    /** absolute(path): a file at an absolute file-system path. */
    FileHandle c(String path);
}
