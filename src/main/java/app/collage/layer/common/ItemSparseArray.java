package app.collage.layer.common;

import androidx.collection.SparseArrayCompat;

/**
 * The items of one class within a layout, keyed by item id.
 */
public class ItemSparseArray<T> extends SparseArrayCompat<T> {
}
