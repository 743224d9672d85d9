// Stand-in for libGDX's com.badlogic.gdx.files.FileHandle (gdx 1.9.x): an internal (assets) or absolute file.
// Reading a missing file throws GdxRuntimeException, as in libGDX.
package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileHandle {
    private final String path;
    /** Null for an absolute file; the APK's assets for an internal file. */
    private final AssetManager assets;
    private final boolean internal;

    public FileHandle(String path, AssetManager assets, boolean internal) {
        this.path = path.replace('\\', '/');
        this.assets = assets;
        this.internal = internal;
    }

    public String path() {
        return path;
    }

    public String name() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /** The handle of a file in the same directory. */
    public FileHandle sibling(String name) {
        // libGDX throws GdxRuntimeException for the sibling of an empty path (the root); here it
        // returns a handle to name alone.
        int slash = path.lastIndexOf('/');
        String parent = slash < 0 ? "" : path.substring(0, slash + 1);
        return new FileHandle(parent + name, assets, internal);
    }

    public boolean exists() {
        if (!internal) {
            return new File(path).exists();
        }
        try (InputStream in = read()) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public InputStream read() {
        try {
            if (internal) {
                if (assets == null) {
                    throw new GdxRuntimeException("No assets to read internal file: " + path);
                }
                return assets.open(path);
            }
            return new FileInputStream(path);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + path + " (" + (internal ? "Internal" : "Absolute") + ")", e);
        }
    }

    /**
     * libGDX's readString() decodes with the platform default charset; this stub always decodes
     * UTF-8.
     */
    public String readString() {
        try (InputStream in = read()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + path, e);
        }
    }

    @Override
    public String toString() {
        return path;
    }
}
