package com.google.android.gms.internal;

/**
 * Keeps the arguments from construction so a later run hands the same values, in the same order,
 * to the target.
 */
class ll extends fw.c {
    final fw f;
    final boolean e;
    final String a;
    final int b;
    final int c;
    final int d;

    ll(fw owner, String tag, int start, int end, int mode, boolean enabled) {
        this.f = owner;
        this.a = tag;
        this.b = start;
        this.c = end;
        this.d = mode;
        this.e = enabled;
    }

    // Passes the stored arguments on to the target when the call runs.
    @Override
    protected void a(fl target) {
        target.b(this, a, b, c, d, e);
    }

}
