package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

/**
 * A set backed by an ArrayMap that maps each element to itself, so membership is a key lookup.
 */
public class zza<E> extends AbstractSet<E> {
   private final ArrayMap<E, E> a;

   public zza() {
      this.a = new ArrayMap();
   }

   public zza(int initialCapacity) {
      this.a = new ArrayMap(initialCapacity);
   }

   public zza(Collection<E> c) {
      // Pre-sizes the map to the source size so adding its elements needs no regrowth.
      this(c.size());
      this.addAll(c);
   }

   public boolean add(E o) {
      boolean added;
      if(this.a.containsKey(o)) {
         added = false;
      } else {
         this.a.put(o, o);
         added = true;
      }

      return added;
   }

   public boolean addAll(Collection<? extends E> c) {
      boolean changed;
      // Another zza is merged map to map via putAll instead of adding elements one by one.
      if(c instanceof zza) {
         changed = this.zza((zza)c);
      } else {
         changed = super.addAll(c);
      }

      return changed;
   }

   public void clear() {
      this.a.clear();
   }

   public boolean contains(Object o) {
      return this.a.containsKey(o);
   }

   public Iterator<E> iterator() {
      return this.a.keySet().iterator();
   }

   public boolean remove(Object o) {
      boolean removed;
      if(!this.a.containsKey(o)) {
         removed = false;
      } else {
         this.a.remove(o);
         removed = true;
      }

      return removed;
   }

   public int size() {
      return this.a.size();
   }

   public boolean zza(zza<? extends E> src) {
      int oldSize = this.size();
      // the cast picks the SimpleArrayMap overload of putAll
      this.a.putAll((SimpleArrayMap<? extends E, ? extends E>) src.a);
      // Growth in size shows whether anything new was added; keys already present only overwrite
      // themselves.
      return this.size() > oldSize;
   }
}
