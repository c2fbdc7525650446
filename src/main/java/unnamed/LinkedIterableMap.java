/*
 * An insertion-ordered, doubly linked map whose lookups scan the list and compare keys with
 * equals. Each iterator it hands out is registered in a weak set and told about a removal before
 * its node is unlinked. This lets iterators step past removed nodes, so entries can be removed
 * while iterating. Ascending and descending iterators stop at the tail or head that existed when
 * they were created, while WeakIterator follows the live links.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    Node<K, V> head;
    private Node<K, V> tail;
    private int size = 0;

    /**
     * Weak keys let iterators that callers drop be collected without being removed by hand; the
     * Boolean values are never read.
     */
    private WeakHashMap<NodeRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();

    /**
     * Finding a key is O(n); lookups, putIfAbsent and remove all go through this scan.
     */
    protected Node<K, V> findNode(K key) {
        Node<K, V> n = head;
        while(n != null && !n.key.equals(key))
            n = n.next;
        return n;
    }

    /**
     * An existing key keeps its first value, which is returned; a new key is appended and null is
     * returned.
     */
    public V putIfAbsent(K key, V value) {
        Node<K, V> node = findNode(key);
        if(node != null)
            return node.value;
        addNode(key, value);
        return null;
    }


    /**
     * Appending at the tail keeps iteration in insertion order. A BaseIterator created earlier
     * won't reach the new node, since its end was fixed at creation.
     */
    protected Node<K, V> addNode(K key, V value) {
        Node<K, V> newNode = new Node<>(key, value);
        size++;
        if (tail == null) {
            head = newNode;
            tail = head;
            return newNode;
        }
        tail.next = newNode;
        newNode.prev = tail;
        tail = newNode;
        return newNode;
    }

    public V remove(K key) {
        Node<K, V> entry = findNode(key);
        if(entry == null)
            return null;
        size--;

        // Listeners are told before unlinking because they read the removed node's prev and next
        // links to step past it.
        if (!iterators.isEmpty()) {
            for (NodeRemovalListener<K, V> iter : iterators.keySet()) {
                iter.onNodeRemoved(entry);
            }
        }

        if (entry.prev != null) {
            entry.prev.next = entry.next;
        } else {
            head = entry.next;
        }

        if (entry.next != null) {
            entry.next.prev = entry.prev;
        } else {
            tail = entry.prev;
        }

        // The removed node's links are cleared, so a stale reference to it no longer leads back
        // into the list.
        entry.next = null;
        entry.prev = null;

        return entry.value;
    }

    public int size() {
        return size;
    }

    public Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    public LinkedIterableMap<K, V>.WeakIterator weakIterator() {
        LinkedIterableMap<K, V>.WeakIterator iterator = new WeakIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Returns null when the map is empty.
     */
    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    /**
     * Entries are compared pairwise in order, so the same entries in a different order are not
     * equal.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LinkedIterableMap)) {
            return false;
        }
        LinkedIterableMap<?, ?> map = (LinkedIterableMap<?, ?>) o;
        if (size() != map.size()) {
            return false;
        }

        Iterator<Map.Entry<K, V>> iter1 = iterator();
        Iterator iter2 = map.iterator();
        while (iter1.hasNext() && iter2.hasNext()) {
            Map.Entry<K, V> next1 = iter1.next();
            Object next2 = iter2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iter1.hasNext() && !iter2.hasNext();
    }

    /**
     * The hash sums entry hashes, so it doesn't depend on order and equal maps get equal hashes.
     */
    public int hashCode() {
        int h = 0;
        for (Map.Entry<K, V> entry : this) {
            h += entry.hashCode();
        }
        return h;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    static class AscendingIterator<K, V> extends BaseIterator<K, V> {
        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        Node<K, V> stepForward(Node<K, V> node) {
            return node.next;
        }

        Node<K, V> stepBackward(Node<K, V> node) {
            return node.prev;
        }
    }

    static class DescendingIterator<K, V> extends BaseIterator<K, V> {

        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> stepForward(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> stepBackward(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Reads head and next links live, so it also visits nodes added after it was created. If its
     * current node is removed, it falls back to the previous node. Example: over A,B,C with
     * current B, removing B makes current A, and the next call returns C. Removing A while current
     * is A restarts at the new head.
     */
    public class WeakIterator implements NodeRemovalListener<K, V>, Iterator {
        private Node<K, V> current;
        private boolean beforeStart = true;

        WeakIterator() {
        }

        public void onNodeRemoved(Node<K, V> node) {
            if (node == current) {
                current = current.prev;
                beforeStart = current == null;
            }
        }

        public boolean hasNext() {
            return beforeStart ? head != null : current != null && current.next != null;
        }

        public Map.Entry<K, V> nextNode() {
            if (beforeStart) {
                beforeStart = false;
                current = head;
            } else {
                // Once it has run off the end, current stays null, and later calls keep returning
                // null.
                current = current != null ? current.next : null;
            }
            return current;
        }

        public Object next() {
            return nextNode();
        }
    }

    /**
     * The cursor is the next node to return and end is the last node to return; step direction
     * comes from the subclass.
     */
    static abstract class BaseIterator<K, V> implements NodeRemovalListener<K, V>, Iterator {
        Node<K, V> end;
        Node<K, V> cursor;

        BaseIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.end = expectedEnd;
            this.cursor = start;
        }

        abstract Node<K, V> stepForward(Node<K, V> node);

        abstract Node<K, V> stepBackward(Node<K, V> node);

        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // The node removed was both the next and the last to return, so the iteration ends.
            if (end == node && node == cursor) {
                end = null;
                cursor = null;
            }
            // Example: ascending over A,B,C with end C; removing C moves end back to B, so B is
            // still returned last.
            if (end == node) {
                end = stepBackward(end);
            }
            // Works because the removed node is still linked when the listener runs, so stepping
            // forward reaches its successor.
            if (cursor == node) {
                cursor = computeNext();
            }
        }

        private Node<K, V> computeNext() {
            // A null end, as on an empty map, makes the iterator yield nothing further.
            if (cursor == end || end == null) {
                return null;
            }
            return stepForward(cursor);
        }

        public Map.Entry<K, V> nextEntry() {
            Node<K, V> result = cursor;
            cursor = computeNext();
            return result;
        }

        public Object next() {
            return nextEntry();
        }

    }

    static class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;
        Node<K, V> next;
        Node<K, V> prev;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        /**
         * Entries are immutable; to change a value, remove the key and add it again.
         */
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return key + "=" + value;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node<?, ?> entry = (Node<?, ?>) obj;

            return key.equals(entry.key) && value.equals(entry.value);
        }

        /**
         * XOR of key and value hashes, as Map.Entry requires.
         */
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }
    }

    interface NodeRemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }
}
