/*
 * Holds a one-element attribute id array for styled-attribute lookups.
 */
package app.splash.theme;

public final class ThemeAttrs {
    public static final int[] attrs = {2130968813};
}
