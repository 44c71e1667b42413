/*
 * A kind-tag contract; its implementers here return distinct tags: 1, 2, 3, 6, 7, 10 and 11.
 */
package adventure.command;

public interface TypedValue
{
    public int kind();
}
