package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * {@link SimpleArrayMap}-based {@link java.util.Map} implementation.
 */
public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    /**
     * Created on first use by getCollectionView and then reused, so the three collection views all
     * share one instance.
     */
    MapCollections<K, V> collectionView;

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    /**
     * The views read and write this map directly, so changes made through them show in the map and
     * the other way round.
     */
    private MapCollections<K, V> getCollectionView() {
        if (collectionView == null) {
            collectionView = new MapCollections<K, V>() {
                @Override
                protected int colGetSize() {
                    return size;
                }

                @Override
                protected Object colGetEntry(int index, int offset) {
                    // Each entry takes two slots in array, picked by offset. For example, index 3
                    // with offset 1 reads array[7].
                    return array[(index << 1) + offset];
                }

                @Override
                protected int colIndexOfKey(Object key) {
                    return indexOfKey(key);
                }

                @Override
                protected int colIndexOfValue(Object value) {
                    return indexOfValue(value);
                }

                @Override
                protected Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                protected void colPut(K key, V value) {
                    put(key, value);
                }

                @Override
                protected V colSetValue(int index, V value) {
                    return setValueAt(index, value);
                }

                @Override
                protected void colRemoveAt(int index) {
                    removeAt(index);
                }

                @Override
                protected void colClear() {
                    clear();
                }
            };
        }
        return collectionView;
    }

    /**
     * This implementation makes a copy of the incoming map.
     *
     * @param map the map whose mappings are to be copied
     * @throws NullPointerException if the specified map is null
     */
    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Reserves room for every incoming entry up front so the put loop does not grow the array
        // again and again. Keys already present are overwritten, so the final size can be smaller
        // than the reserved room.
        ensureCapacity(size + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Checks whether the map contains all items of the given collection.
     *
     * @param collection the items to check for.
     * @return true if all items are contained in the map, otherwise false.
     */
    public boolean containsAll(Collection<?> collection) {
        // Returns false as soon as one item is missing.
        return MapCollections.containsAllOf(this, collection);
    }

    /**
     * Returns a {@link Set} for iterating over the contents of the map.
     *
     * @see java.util.Map#entrySet
     */
    @Override
    public Set<Entry<K, V>> entrySet() {
        return getCollectionView().getEntrySet();
    }

    /**
     * Returns a {@link java.util.Set} for iterating over the contents of the map.
     *
     * @see java.util.Map#keySet
     */
    @Override
    public Set<K> keySet() {
        return getCollectionView().getKeySet();
    }

    /**
     * Returns a {@link java.util.Collection} for iterating over the contents of the map.
     *
     * @see java.util.Map#values
     */
    @Override
    public Collection<V> values() {
        return getCollectionView().getValues();
    }
}
