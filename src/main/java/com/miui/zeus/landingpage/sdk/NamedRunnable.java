/*
 * Runs a task with the current thread renamed to a name formatted at construction. It restores the
 * previous name afterwards, even when execute throws.
 */
package com.miui.zeus.landingpage.sdk;

import okhttp3.internal.Util;

public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String format, Object... args) {
        this.name = Util.format(format, args);
    }

    /**
     * run is final, so subclasses put their work in execute and cannot skip the rename and
     * restore.
     */
    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(this.name);

        try {
            this.execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }

    }

    protected abstract void execute();
}
