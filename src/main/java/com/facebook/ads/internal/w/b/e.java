/*
 * Counts whole seconds down on a Handler, reporting each remaining value to the listener and
 * calling its no-argument method once when zero is reached. a() starts ticking and b() pauses.
 * c(), d() and e() report the running, used-up and remaining state. The tick Runnable and the
 * callers share these fields without synchronization, so the tick runs on the handler's thread.
 */
package com.facebook.ads.internal.w.b;

import android.os.Handler;
import android.support.annotation.VisibleForTesting;

public class e {
    private int remainingSeconds;
    private boolean running = false;
    /**
     * Only the tick sets this, when the count reaches zero, so the zero callback from the tick
     * fires once per instance.
     */
    private boolean finished;
    private final a listener;
    private final Handler handler;

    public interface a {
        void a();
        void a(int remaining);
    }

    public e(int seconds, a listener) {
        this(seconds, listener, new Handler());
    }

    @VisibleForTesting
    e(int seconds, a listener, Handler handler) {
        this.remainingSeconds = seconds;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Returns true only when it starts ticking; with time used up it returns false, first calling
     * the listener's no-argument method while finished is unset.
     */
    public boolean a() {
        if (d() && !this.finished) {
            this.listener.a();
        }
        if (!d() && !c()) {
            this.running = true;
            this.listener.a(this.remainingSeconds);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // b() clears running before removing callbacks, so a tick that was already
                    // dequeued does nothing.
                    if (c()) {
                        remainingSeconds--;
                        listener.a(remainingSeconds);
                        // Example: starting at 3, ticks report 2, 1, 0, and at 0 running is
                        // cleared, so the reposted run stops.
                        if (remainingSeconds == 0 && !finished) {
                            finished = true;
                            listener.a();
                            running = false;
                        }
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
            return true;
        }
        return false;
    }

    /**
     * Keeps remainingSeconds, so a later a() resumes from the same count; removing with null
     * clears every message on this handler.
     */
    public boolean b() {
        if (!c()) {
            return false;
        }
        this.running = false;
        this.handler.removeCallbacksAndMessages(null);
        return true;
    }

    public boolean c() {
        return this.running;
    }

    public boolean d() {
        return this.remainingSeconds <= 0;
    }

    public int e() {
        return this.remainingSeconds;
    }
}
