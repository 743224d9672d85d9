// Stand-in for libGDX's com.badlogic.gdx.graphics.Texture (gdx 1.9.x). No GL texture is made: the stand-in
// decodes only the image size, so regions can be measured.
package com.badlogic.gdx.graphics;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;

public class Texture {
    private final FileHandle file;
    private int width;
    private int height;
    private boolean disposed;

    public Texture(FileHandle file) {
        this.file = file;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = file.read()) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (java.io.IOException e) {
            // the size stays 0
        }
        width = Math.max(0, options.outWidth);
        height = Math.max(0, options.outHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }
}
