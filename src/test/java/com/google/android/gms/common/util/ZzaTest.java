/*
 * Checks that zza acts as a set: add and addAll return true only when something new went in, and
 * remove reports whether the element was there. Iteration yields each remaining element once, in
 * no fixed order, so the test sorts before comparing.
 */
package com.google.android.gms.common.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ZzaTest {

    @Test
    public void setOperations() {
        zza<String> s = new zza<>();
        assertTrue(s.add("a"));
        assertFalse(s.add("a"));
        // addAll returns true because "b" is new, even though "a" is already present.
        assertTrue(s.addAll(asList("b", "a")));
        zza<String> other = new zza<>(asList("c", "a"));
        assertTrue(s.addAll(other));
        assertFalse(s.addAll(other));
        assertEquals(3, s.size());
        assertTrue(s.remove("a"));
        assertFalse(s.remove("a"));
        assertFalse(s.contains("a"));
        assertTrue(s.contains("c"));
        List<String> seen = new ArrayList<>(s);
        Collections.sort(seen);
        assertEquals(asList("b", "c"), seen);
        s.clear();
        assertEquals(0, s.size());
    }
}
