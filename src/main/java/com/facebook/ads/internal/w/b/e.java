package com.facebook.ads.internal.w.b;

import android.os.Handler;
import android.support.annotation.VisibleForTesting;

public class e {
    private int c;
    private boolean d = false;
    private boolean e_3;
    private final a b;
    private final Handler a;

    public interface a {
        void a();
        void a(int remaining);
    }

    public e(int seconds, a listener) {
        this(seconds, listener, new Handler());
    }

    @VisibleForTesting
    e(int seconds, a listener, Handler handler) {
        this.c = seconds;
        this.b = listener;
        this.a = handler;
    }

    public boolean a() {
        if (d() && !this.e_3) {
            this.b.a();
        }
        if (!d() && !c()) {
            this.d = true;
            this.b.a(this.c);
            this.a.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (c()) {
                        e.this.c--;
                        e.this.b.a(e.this.c);
                        if (e.this.c == 0 && !e.this.e_3) {
                            e.this.e_3 = true;
                            e.this.b.a();
                            e.this.d = false;
                        }
                        e.this.a.postDelayed(this, 1000);
                    }
                }
            }, 1000);
            return true;
        }
        return false;
    }

    public boolean b() {
        if (!c()) {
            return false;
        }
        this.d = false;
        this.a.removeCallbacksAndMessages(null);
        return true;
    }

    public boolean c() {
        return this.d;
    }

    public boolean d() {
        return this.c <= 0;
    }

    public int e() {
        return this.c;
    }
}
