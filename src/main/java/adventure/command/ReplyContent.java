/*
 * A reply contract made of a kind tag, a count and a text; GameState returns kind 4 and
 * ListedReply returns kind 5.
 */
package adventure.command;

public interface ReplyContent
{
    public int kind();
    public int count();
    public String text();
}
