/*
 * Exposes one integer layout identifier, assigned once in a static initializer.
 */
package app.resources;

public final class ResIds {
    public static final int layoutId;

    static {
        layoutId = 2131623967;
    }
}
