/*
 * Shared boxed Integer constants: a carry limit of 40 and an abbreviation length of 4.
 */
package adventure.command;

public abstract class LayoutConstants
{
    public final static Integer carryLimit = 40;
    public final static Integer abbreviationLength = 4;
}
