package com.miui.zeus.landingpage.sdk;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Represents a value of type {@code T} and the {@code long} amount of time it took to produce this value
 * along with the time unit.
 *
 * @param <T> the value type
 */
public final class Timed<T> {

    final T value;

    final long time;

    final TimeUnit unit;

    public Timed(T value, long time, TimeUnit unit) {
        // value and unit are never null, so hashCode needs no null checks.
        this.value = Objects.requireNonNull(value, "value is null");
        this.time = time;
        this.unit = Objects.requireNonNull(unit, "unit is null");
    }

    /**
     * Returns the time interval.
     *
     * @return the time interval
     */
    public long getTime() {
        return time;
    }

    /**
     * Returns the value.
     *
     * @return the value
     */
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // All three must match, so 1 SECONDS and 1000 MILLISECONDS are not equal.
        if (o instanceof Timed) {
            Timed<?> v = (Timed<?>) o;
            return Objects.equals(value, v.value)
                    && time == v.time
                    && Objects.equals(unit, v.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = value.hashCode();
        // Folds the 64-bit time into an int.
        h = h * 31 + (int)((time >>> 31) ^ time);
        h = h * 31 + unit.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
