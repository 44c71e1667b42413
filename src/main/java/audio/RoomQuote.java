package audio;

/**
 * A room's quote: its text, the offset at which the story text is split to show it, and its author.
 */
public final class RoomQuote
{
    public final String text;
    /**
     * All fields are final, so a quote cannot change once it is built.
     */
    public final int offset;
    public final String author;

    public RoomQuote(String text, int offset, String author)
    {
        this.text = text;
        this.offset = offset;
        this.author = author;
    }
}
