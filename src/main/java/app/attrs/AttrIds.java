/*
 * Holds one public constant array of five integer identifiers, in a final class.
 */
package app.attrs;

public final class AttrIds
{
    public static final int[] styleables = 
    {
        2130903104, 2130903105, 2130903108, 2130903437, 2130903439
    };
}
