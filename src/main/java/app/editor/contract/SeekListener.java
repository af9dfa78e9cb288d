/*
 * Turns seek input on or off through a single boolean setter.
 */
package app.editor.contract;

public interface SeekListener {

    void setSeekEnabled(boolean enabled);

}
