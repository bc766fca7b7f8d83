/*
 * A growable array list whose several names for each operation all funnel into insertElementAt,
 * removeAt and clear. Reads and removals outside 0..size-1, and insertions outside 0..size, throw
 * ArrayIndexOutOfBoundsException. name is only a label; the list never reads it.
 */
package com.silvershield.haitacVN;

public class ObjectList {
    private Object[] items;
    private int count;
    public String name;

    public ObjectList() {
        // Starting capacity is 10.
        this.items = new Object[10];
    }

    public ObjectList(String name) {
        this();
        this.name = name;
    }

    public int size() { return count; }

    public Object get(int index) {
        if (index < 0 || index >= count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
        }
        return items[index];
    }

    public Object elementAt(int index) { return get(index); }

    public void add(Object o) { insertElementAt(o, count); }

    public void addElement(Object o) { insertElementAt(o, count); }

    public void insert(Object o, int index) { insertElementAt(o, index); }

    public void insertElementAt(Object o, int index) {
        if (index < 0 || index > count) {
            throw new ArrayIndexOutOfBoundsException(index + " > " + count);
        }
        if (count == items.length) {
            // When full, capacity grows to 2n + 1: 10, then 21, then 43.
            Object[] grown = new Object[count * 2 + 1];
            System.arraycopy(items, 0, grown, 0, count);
            items = grown;
        }
        // The tail shifts right by one to open the slot; inserting at count shifts nothing.
        System.arraycopy(items, index, items, index + 1, count - index);
        items[index] = o;
        count++;
    }

    public void setElementAt(Object o, int index) {
        get(index);
        items[index] = o;
    }

    public int indexOf(Object o) {
        for (int i = 0; i < count; i++) {
            // Matches by identity first, then by equals, so a null element can be found; the first
            // match wins.
            if (items[i] == o || (o != null && o.equals(items[i]))) {
                return i;
            }
        }
        return -1;
    }

    public boolean remove(Object o) {
        int i = indexOf(o);
        if (i < 0) {
            return false;
        }
        removeAt(i);
        return true;
    }

    public boolean removeElement(Object o) { return remove(o); }

    public boolean removeObject(Object o) { return remove(o); }

    public void remove(int index) { removeAt(index); }

    public void removeElementAt(int index) { removeAt(index); }

    public void removeAt(int index) {
        get(index);
        System.arraycopy(items, index + 1, items, index, count - index - 1);
        // The vacated last slot is cleared so the array holds no stale reference.
        items[--count] = null;
    }

    public void clear() {
        for (int i = 0; i < count; i++) {
            // References are nulled, but the array keeps its grown capacity.
            items[i] = null;
        }
        count = 0;
    }

    public void removeAllElements() { clear(); }
}
