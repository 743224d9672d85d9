package com.miui.zeus.landingpage.sdk;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Applies the optional RxJava scheduler hooks.
 */
public final class RxSchedulerHooks {

    /** Handler applied when a scheduler is created; could be null. */
    private static volatile Function<Callable<Scheduler>, Scheduler> schedulerInitHandler;

    /** Handler applied to decorate a scheduler; could be null. */
    private static volatile Function<Scheduler, Scheduler> schedulerHandler;

    /**
     * Applies the handler to the given value, rethrowing any error.
     */
    static <T, R> R applyHandler(Function<T, R> f, T param) {
        // Checked and unchecked errors alike reach the rethrow call below.
        try {
            return f.apply(param);
        } catch (Throwable ex) {
            // the call below always throws
            Exceptions.propagate(ex);
            // Never reached; it lets the method compile without a return value.
            throw null;
        }
    }

    /**
     * Applies the handler to the Callable and checks that the result is not null.
     */
    static Scheduler applyCallableHandler(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> c) {
        Scheduler scheduler = applyHandler(f, c);

        // A hook returning null fails here with NullPointerException.
        return Objects.requireNonNull(scheduler, "Scheduler Callable returned null");
    }

    /**
     * Just call the Callable and check if it returns null.
     *
     * @param c the Callable to call
     * @return the non-null result of the call
     */
    static Scheduler callScheduler(Callable<Scheduler> c) {
        try {
            Scheduler scheduler = c.call();
            // A null result becomes a NullPointerException, which then takes the same rethrow path
            // as other errors.
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            // the call below always throws
            Exceptions.propagate(ex);
            throw null;
        }
    }

    /**
     * Creates an instance of a scheduler.
     * @param c the Callable that creates the scheduler
     * @return the non-null Scheduler instance
     */
    public static Scheduler createScheduler(Callable<Scheduler> c) {
        Objects.requireNonNull(c, "scheduler == null");

        // The volatile handler is read once, so a concurrent change cannot slip in between the
        // null check and the call.
        Function<Callable<Scheduler>, Scheduler> f = schedulerInitHandler;

        if (f == null) {
            return callScheduler(c);
        }

        return applyCallableHandler(f, c);
    }

    /**
     * Decorates a scheduler if so is configured.
     * @param scheduler the scheduler to be optionally wrapped
     * @return the Scheduler instance to be used
     */
    public static Scheduler decorateScheduler(Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");

        Function<Scheduler, Scheduler> f = schedulerHandler;

        if (f == null) {
            return scheduler;
        }

        return applyHandler(f, scheduler);
    }
    
}
