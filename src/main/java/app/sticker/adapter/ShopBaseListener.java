/*
 * Declares no members, so implementing it adds no obligations to a class.
 */
package app.sticker.adapter;

public interface ShopBaseListener {
}
