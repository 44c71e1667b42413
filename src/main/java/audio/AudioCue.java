package audio;

/**
 * A room's quote: its text, the offset at which the story text is split to show it, and its author.
 */
public final class AudioCue
{
    public final String first;
    public final int offset;
    public final String second;

    public AudioCue(String first, int offset, String second)
    {
        this.first = first;
        this.offset = offset;
        this.second = second;
    }
}
