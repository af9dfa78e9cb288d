/*
 * Supplies the base folder name; null or empty makes setupDirectories use the package name.
 */
package app.storage.naming

interface FolderNameProvider {
    fun getFolderName(): String?
}
