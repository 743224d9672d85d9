/*
 * Holds one instance each of the computation, IO, new-thread, single and trampoline RxJava
 * schedulers, plus a factory for executor-backed ones. The static fields are set once, when the
 * class initializes. Each supplier hands RxJavaPlugins a scheduler from its own holder class, so
 * that scheduler is built only when the init hook calls get.
 */
package com.miui.zeus.landingpage.sdk;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.Executor;

/**
 * Shared RxJava schedulers. Every getter except getTrampoline passes its scheduler through
 * RxJavaPlugins, so an installed hook can replace what is returned.
 */
public final class RxSchedulers {

    /**
     * initIoScheduler calls the supplier unless an init handler is installed, and it runs during
     * class initialization. Such a handler must therefore be registered before this class is first
     * used.
     */
    static final Scheduler ioScheduler = RxJavaPlugins.initIoScheduler(new IoSupplier());

    static final Scheduler computationScheduler = RxJavaPlugins.initComputationScheduler(new ComputationSupplier());

    static final Scheduler newThreadScheduler = RxJavaPlugins.initNewThreadScheduler(new NewThreadSupplier());

    /**
     * Created directly and returned by getTrampoline without any plugin hook.
     */
    static final Scheduler trampolineScheduler = io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler.instance();

    /**
     * Built through the same init-hook path as the IO, computation and new-thread fields.
     */
    static final Scheduler singleScheduler = RxJavaPlugins.initSingleScheduler(new SingleSupplier());

    public static Scheduler getComputation() {
        return RxJavaPlugins.onComputationScheduler(computationScheduler);
    }

    /**
     * Each call builds a new, uncached scheduler with its interruptible and fair flags both false.
     */
    public static Scheduler fromExecutor(Executor executor) {
        return new ExecutorScheduler(executor, false, false);
    }

    public static Scheduler getNewThread() {
        return RxJavaPlugins.onNewThreadScheduler(newThreadScheduler);
    }

    /**
     * Because no plugin hook is applied, an installed trampoline handler never changes what this
     * returns.
     */
    public static Scheduler getTrampoline() {
        return trampolineScheduler;
    }

    public static Scheduler getIo() {
        return RxJavaPlugins.onIoScheduler(ioScheduler);
    }

    public static Scheduler getSingle() {
        return RxJavaPlugins.onSingleScheduler(singleScheduler);
    }

    /**
     * The supplier reads ComputationHolder.instance, which loads that holder. JVM class
     * initialization runs only once, so at most one ComputationScheduler is built.
     */
    static final class ComputationSupplier implements Supplier<Scheduler> {

        @Override
        public Scheduler get() {
            return ComputationHolder.instance;
        }
    }

    static final class ComputationHolder {
        static final Scheduler instance = new io.reactivex.rxjava3.internal.schedulers.ComputationScheduler();
    }

    static final class IoSupplier implements Supplier<Scheduler> {

        @Override
        public Scheduler get() {
            return IoHolder.instance;
        }
    }

    /**
     * The same lazy-holder pattern as ComputationHolder, used by IoSupplier.
     */
    static final class IoHolder {
        static final Scheduler instance = new io.reactivex.rxjava3.internal.schedulers.IoScheduler();
    }

    static final class NewThreadSupplier implements Supplier<Scheduler> {

        @Override
        public Scheduler get() {
            return NewThreadHolder.instance;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler instance = new io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler();
    }

    static final class SingleSupplier implements Supplier<Scheduler> {

        @Override
        public Scheduler get() {
            return SingleHolder.instance;
        }
    }

    static final class SingleHolder {
        static final Scheduler instance = new io.reactivex.rxjava3.internal.schedulers.SingleScheduler();
    }
}
