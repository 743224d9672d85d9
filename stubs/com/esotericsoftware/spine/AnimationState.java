// Stand-in for Spine's com.esotericsoftware.spine.AnimationState (spine-libgdx 3.5.x): tracks of animations whose
// time advances with update(); apply() hands the current animation and time to the skeleton. Listeners get start,
// interrupt/end/dispose when an entry is replaced or cleared, and complete each time an animation reaches its end
// (each loop for looping entries). Mixing between animations is not modelled.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class AnimationState {
    private final AnimationStateData data;
    private final Array<TrackEntry> tracks = new Array<>();
    private final Array<AnimationStateListener> listeners = new Array<>();
    private float timeScale = 1;

    public AnimationState(AnimationStateData data) {
        if (data == null) {
            throw new IllegalArgumentException("data cannot be null.");
        }
        this.data = data;
    }

    public AnimationStateData getData() {
        return data;
    }

    public TrackEntry setAnimation(int trackIndex, String animationName, boolean loop) {
        Animation animation = data.skeletonData.findAnimation(animationName);
        if (animation == null) {
            throw new IllegalArgumentException("Animation not found: " + animationName);
        }
        return setAnimation(trackIndex, animation, loop);
    }

    public TrackEntry setAnimation(int trackIndex, Animation animation, boolean loop) {
        if (animation == null) {
            throw new IllegalArgumentException("animation cannot be null.");
        }
        while (tracks.size <= trackIndex) {
            tracks.add(null);
        }
        TrackEntry current = tracks.get(trackIndex);
        TrackEntry entry = new TrackEntry(trackIndex, animation, loop);
        // An already applied old entry gets interrupt, end and dispose here at once; the library
        // fires interrupt now but keeps it mixing out and ends and disposes it later.
        if (current != null) {
            fireInterrupt(current);
            fireEnd(current);
            fireDispose(current);
        }
        tracks.set(trackIndex, entry);
        fireStart(entry);
        return entry;
    }

    public TrackEntry getCurrent(int trackIndex) {
        return trackIndex < tracks.size ? tracks.get(trackIndex) : null;
    }

    public void clearTracks() {
        for (int i = 0; i < tracks.size; i++) {
            TrackEntry entry = tracks.get(i);
            if (entry != null) {
                fireEnd(entry);
                fireDispose(entry);
            }
        }
        tracks.clear();
    }

    /** Advances every track by delta seconds (times the time scale). */
    public void update(float delta) {
        // Complete events fire during update here; the library queues them while applying and
        // delivers them from apply.
        delta *= timeScale;
        for (int i = 0; i < tracks.size; i++) {
            TrackEntry entry = tracks.get(i);
            if (entry == null) {
                continue;
            }
            float before = entry.trackTime;
            entry.trackTime += delta * entry.timeScale;
            float duration = entry.animation.duration;
            // A looping entry with zero duration gets no complete here; the library fires one on
            // every apply.
            if (duration <= 0) {
                continue;
            }
            if (entry.loop) {
                int loopsBefore = (int) (before / duration);
                int loopsAfter = (int) (entry.trackTime / duration);
                // One complete per loop boundary crossed, so a delta of 2.5 durations from time 0
                // fires two; the library fires at most one per apply.
                for (int n = loopsBefore; n < loopsAfter; n++) {
                    fireComplete(entry);
                }
            } else if (before < duration && entry.trackTime >= duration) {
                fireComplete(entry);
            }
        }
    }

    /** Poses the skeleton with each track's animation at its current time. */
    public void apply(Skeleton skeleton) {
        if (skeleton == null) {
            throw new IllegalArgumentException("skeleton cannot be null.");
        }
        for (int i = 0; i < tracks.size; i++) {
            TrackEntry entry = tracks.get(i);
            if (entry == null) {
                continue;
            }
            skeleton.poseAnimations.put(i, entry.animation);
            skeleton.poseTimes.put(i, entry.getAnimationTime());
        }
    }

    public void addListener(AnimationStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null.");
        }
        listeners.add(listener);
    }

    public void removeListener(AnimationStateListener listener) {
        listeners.removeValue(listener, true);
    }

    public float getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    private void fireStart(TrackEntry entry) {
        if (entry.listener != null) entry.listener.start(entry);
        for (AnimationStateListener l : listeners) l.start(entry);
    }

    private void fireInterrupt(TrackEntry entry) {
        if (entry.listener != null) entry.listener.interrupt(entry);
        for (AnimationStateListener l : listeners) l.interrupt(entry);
    }

    private void fireEnd(TrackEntry entry) {
        if (entry.listener != null) entry.listener.end(entry);
        for (AnimationStateListener l : listeners) l.end(entry);
    }

    private void fireDispose(TrackEntry entry) {
        if (entry.listener != null) entry.listener.dispose(entry);
        for (AnimationStateListener l : listeners) l.dispose(entry);
    }

    private void fireComplete(TrackEntry entry) {
        if (entry.listener != null) entry.listener.complete(entry);
        for (AnimationStateListener l : listeners) l.complete(entry);
    }

    public static class TrackEntry {
        final int trackIndex;
        final Animation animation;
        boolean loop;
        float trackTime;
        float timeScale = 1;
        AnimationStateListener listener;

        TrackEntry(int trackIndex, Animation animation, boolean loop) {
            this.trackIndex = trackIndex;
            this.animation = animation;
            this.loop = loop;
        }

        public int getTrackIndex() {
            return trackIndex;
        }

        public Animation getAnimation() {
            return animation;
        }

        public boolean getLoop() {
            return loop;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;
        }

        public float getTrackTime() {
            return trackTime;
        }

        public float getTimeScale() {
            return timeScale;
        }

        public void setTimeScale(float timeScale) {
            this.timeScale = timeScale;
        }

        /** The time within the animation: wrapped when looping, held at the end otherwise. */
        public float getAnimationTime() {
            float duration = animation.duration;
            if (duration <= 0) {
                return 0;
            }
            return loop ? trackTime % duration : Math.min(trackTime, duration);
        }

        public void setListener(AnimationStateListener listener) {
            this.listener = listener;
        }

        @Override
        public String toString() {
            return animation.name;
        }
    }

    public interface AnimationStateListener {
        void start(TrackEntry entry);

        void interrupt(TrackEntry entry);

        void end(TrackEntry entry);

        void dispose(TrackEntry entry);

        void complete(TrackEntry entry);

        void event(TrackEntry entry, Event event);
    }
}
