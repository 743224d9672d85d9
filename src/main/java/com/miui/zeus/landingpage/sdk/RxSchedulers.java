package com.miui.zeus.landingpage.sdk;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler;

import java.util.concurrent.Executor;

/**
 * Shared RxJava schedulers. Every getter except getSingle passes its scheduler through
 * SchedulerPlugins, so an installed hook can replace what is returned.
 */
public final class RxSchedulers {

    static final Scheduler ioScheduler = SchedulerPlugins.initIoScheduler(new IoSupplier());

    static final Scheduler computationScheduler = SchedulerPlugins.initComputationScheduler(new ComputationSupplier());

    static final Scheduler newThreadScheduler = SchedulerPlugins.initNewThreadScheduler(new NewThreadSupplier());

    /**
     * Created directly and returned by getSingle without any plugin hook.
     */
    static final Scheduler singleScheduler = io.reactivex.rxjava3.internal.schedulers.j.g();

    static final Scheduler trampolineScheduler = SchedulerPlugins.initTrampolineScheduler(new TrampolineSupplier());

    public static Scheduler getComputation() {
        return SchedulerPlugins.onComputationScheduler(computationScheduler);
    }

    public static Scheduler fromExecutor(Executor executor) {
        // Builds a new scheduler around the executor on every call; nothing is cached.
        return new ExecutorScheduler(executor, false, false);
    }

    public static Scheduler getNewThread() {
        return SchedulerPlugins.onNewThreadScheduler(newThreadScheduler);
    }

    public static Scheduler getTrampoline() {
        return SchedulerPlugins.onTrampolineScheduler(trampolineScheduler);
    }

    public static Scheduler getIo() {
        return SchedulerPlugins.onIoScheduler(ioScheduler);
    }

    public static Scheduler getSingle() {
        return singleScheduler;
    }

    static final class ComputationSupplier implements ValueSupplier<Scheduler> {

        @Override
        public Scheduler get() {
            return ComputationHolder.instance;
        }
    }

    /**
     * Holder classes delay creating each scheduler until its supplier first reads it, through lazy
     * class initialization.
     */
    static final class ComputationHolder {
        static final Scheduler instance = new io.reactivex.rxjava3.internal.schedulers.a();
    }

    static final class IoSupplier implements ValueSupplier<Scheduler> {

        @Override
        public Scheduler get() {
            return IoHolder.instance;
        }
    }

    static final class IoHolder {
        static final Scheduler instance = new io.reactivex.rxjava3.internal.schedulers.i();
    }

    static final class NewThreadSupplier implements ValueSupplier<Scheduler> {

        @Override
        public Scheduler get() {
            return NewThreadHolder.instance;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler instance = new io.reactivex.rxjava3.internal.schedulers.d();
    }

    static final class TrampolineSupplier implements ValueSupplier<Scheduler> {

        @Override
        public Scheduler get() {
            return TrampolineHolder.instance;
        }
    }

    static final class TrampolineHolder {
        static final Scheduler instance = new io.reactivex.rxjava3.internal.schedulers.e();
    }
}
