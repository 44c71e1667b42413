/*
 * A contract for tokens identified only by an int kind tag.
 */
package adventure.command;

public interface TypedToken
{
    public int kind();
}
