// Stand-in for libGDX's com.badlogic.gdx.graphics.g2d.TextureAtlas (gdx 1.9.x). It reads the libGDX/Spine
// ".atlas" text file: page image names and the named regions with their xy/size. No textures are loaded.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextureAtlas {
    private final List<String> pages = new ArrayList<>();
    private final List<AtlasRegion> regions = new ArrayList<>();
    private boolean disposed;

    public TextureAtlas(FileHandle packFile) {
        String text = packFile.readString();
        String page = null;
        AtlasRegion region = null;
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                // a blank line ends the current page
                page = null;
                region = null;
                continue;
            }
            int colon = line.indexOf(':');
            if (colon < 0) {
                if (page == null) {
                    page = line;
                    pages.add(page);
                } else {
                    region = new AtlasRegion(line, page);
                    regions.add(region);
                }
            } else if (region != null && !raw.startsWith(" ") && !raw.startsWith("\t")) {
                // a page attribute after a region cannot occur; treat it as a new page header
                region = null;
            } else if (region != null) {
                String key = line.substring(0, colon).trim();
                String[] values = line.substring(colon + 1).split(",");
                try {
                    // libGDX also parses rotate, orig, offset and index; only xy and size are kept
                    // here.
                    if ("xy".equals(key)) {
                        region.x = Integer.parseInt(values[0].trim());
                        region.y = Integer.parseInt(values[1].trim());
                    } else if ("size".equals(key)) {
                        region.width = Integer.parseInt(values[0].trim());
                        region.height = Integer.parseInt(values[1].trim());
                    }
                } catch (RuntimeException e) {
                    throw new GdxRuntimeException("Error reading pack file: " + packFile, e);
                }
            }
        }
    }

    /**
     * libGDX returns an Array of Page objects with loaded textures; here it is only the page image
     * names.
     */
    public List<String> getPages() {
        return Collections.unmodifiableList(pages);
    }

    public List<AtlasRegion> getRegions() {
        return Collections.unmodifiableList(regions);
    }

    public AtlasRegion findRegion(String name) {
        for (AtlasRegion region : regions) {
            if (region.name.equals(name)) {
                return region;
            }
        }
        return null;
    }

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * libGDX's AtlasRegion extends TextureRegion with index, offsets and rotation; this one is a
     * plain record.
     */
    public static class AtlasRegion {
        public final String name;
        public final String page;
        public int x;
        public int y;
        public int width;
        public int height;

        AtlasRegion(String name, String page) {
            this.name = name;
            this.page = page;
        }
    }
}
