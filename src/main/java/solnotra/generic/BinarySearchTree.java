package solnotra.generic;

import java.util.TreeMap;

/**
 * A sorted map of keys to values, kept as a binary search tree.
 *
 * @param <K> The key type
 * @param <V> The value type
 */
public class BinarySearchTree<K, V> extends TreeMap<K, V> {

    private static final long serialVersionUID = 1L;
}
