package com.google.android.gms.internal.measurement;

/** Stand-in for a Play services measurement base class. */
public abstract class z1 {
}
