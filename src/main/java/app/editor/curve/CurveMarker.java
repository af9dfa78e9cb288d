/*
 * Declares no members, so implementing it only tags a type.
 */
package app.editor.curve;

public interface CurveMarker {
}
