/*
 * A set backed by an ArrayMap that maps each element to itself, so membership, removal and
 * iteration all work on the map's keys. Adding another set of this type copies its map in one
 * putAll call instead of element by element.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

public class zza<E> extends AbstractSet<E> {
   private final ArrayMap<E, E> map;

   public zza() {
      this.map = new ArrayMap<E, E>();
   }

   public zza(int initialCapacity) {
      this.map = new ArrayMap<E, E>(initialCapacity);
   }

   public zza(Collection<E> c) {
      this(c.size());
      this.addAll(c);
   }

   public boolean add(E o) {
      // Checking first keeps an existing key from being replaced and gives Set's false return for
      // a duplicate.
      if(this.map.containsKey(o)) {
         return false;
      }
      this.map.put(o, o);
      return true;
   }

   public boolean addAll(Collection<? extends E> c) {
      if(c instanceof zza) {
         return this.zza((zza<? extends E>) c);
      }
      return super.addAll(c);
   }

   public void clear() {
      this.map.clear();
   }

   public boolean contains(Object o) {
      return this.map.containsKey(o);
   }

   public Iterator<E> iterator() {
      return this.map.keySet().iterator();
   }

   public boolean remove(Object o) {
      if(!this.map.containsKey(o)) {
         return false;
      }
      this.map.remove(o);
      return true;
   }

   public int size() {
      return this.map.size();
   }

   public boolean zza(zza<? extends E> src) {
      int oldSize = this.size();
      // the cast picks the SimpleArrayMap overload of putAll
      this.map.putAll((SimpleArrayMap<? extends E, ? extends E>) src.map);
      // Growth in size shows whether any new element came in; for example, merging {b,c} into
      // {a,b} goes from 2 to 3 and returns true.
      return this.size() > oldSize;
   }
}
