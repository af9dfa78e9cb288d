package app.crop.json;

/**
 * Handed to deSerialize by the code that restores a saved edit, so that parts which load
 * pictures can reach the restore session; parts that load nothing ignore it.
 */
public interface SerializationCallback {
}
