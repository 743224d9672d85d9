// Stand-in for Spine's com.esotericsoftware.spine.SkeletonJson (spine-libgdx 3.5.x). It reads a Spine JSON export:
// the skeleton's size (scaled) and the animation names, each with its duration (the largest "time" in its
// timelines). Bones, slots, skins and attachments are not loaded; nothing is rendered from them.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class SkeletonJson {
    private final TextureAtlas atlas;
    private float scale = 1;

    public SkeletonJson(TextureAtlas atlas) {
        // A null atlas is accepted and never read here; the library builds an
        // AtlasAttachmentLoader from it, which rejects null with IllegalArgumentException.
        this.atlas = atlas;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public SkeletonData readSkeletonData(FileHandle file) {
        if (file == null) {
            throw new IllegalArgumentException("file cannot be null.");
        }
        SkeletonData data = new SkeletonData();
        String name = file.name();
        int dot = name.lastIndexOf('.');
        data.name = dot < 0 ? name : name.substring(0, dot);
        try {
            JSONObject root = new JSONObject(file.readString());
            JSONObject skeleton = root.optJSONObject("skeleton");
            if (skeleton != null) {
                data.width = (float) skeleton.optDouble("width", 0) * scale;
                data.height = (float) skeleton.optDouble("height", 0) * scale;
            }
            JSONObject animations = root.optJSONObject("animations");
            if (animations != null) {
                Iterator<String> names = animations.keys();
                while (names.hasNext()) {
                    String animationName = names.next();
                    float duration = maxTime(animations.get(animationName));
                    data.animations.add(new Animation(animationName, duration));
                }
            }
        } catch (JSONException e) {
            throw new GdxRuntimeException("Error reading skeleton file: " + file, e);
        }
        return data;
    }

    /** The largest "time" value anywhere under the node. */
    private static float maxTime(Object node) throws JSONException {
        float max = 0;
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.has("time")) {
                max = (float) object.optDouble("time", 0);
            }
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                max = Math.max(max, maxTime(object.get(keys.next())));
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                max = Math.max(max, maxTime(array.get(i)));
            }
        }
        return max;
    }
}
