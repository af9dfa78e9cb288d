package app.editor.data;

import androidx.collection.SparseArrayCompat;

/**
 * The layouts one loader read, keyed by layout id in reading order; valueAt(0) is the first one.
 */
public class LayoutSource<T> extends SparseArrayCompat<T> {
}
