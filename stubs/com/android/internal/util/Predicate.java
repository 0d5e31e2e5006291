// Stand-in written for this project: the Android host's hidden interface
// com.android.internal.util.Predicate, which Fresco 0.8.1 calls and which the
// SDK 35 android-all jar no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
