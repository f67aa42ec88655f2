/*
 * Immutable holder of two values with null-tolerant value equality.
 */
package com.lorveto.utils;

import com.google.common.base.Objects;

public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair p = (Pair) o;
        // Objects.equal matches null with null. Generic types are not checked, only the values.
        return Objects.equal(p.first, first) && Objects.equal(p.second, second);
    }

    public int hashCode() {
        // XOR of both hashes is consistent with equals. Swapped pairs hash alike, and a null part
        // contributes 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    public static <A, B> Pair<A, B> create(A a, B b) {
        return new Pair<>(a, b);
    }
}
