package adventure.command;

/**
 * One walkthrough entry. It is dimmed (done) once the event of its kind arrives with its target:
 * kind 1 a room entered, 2 a script run, 3 an item carried or put on the key ring. The block key
 * and the repetitions are read from the world file but not used.
 */
public final class Listener
{
    public final int kind;
    public final int target;
    public final int textIndex;
    public boolean dimmed;

    /**
     * blockKey and repetitions are taken but never stored.
     */
    public Listener(int blockKey, int kind, int target, int textIndex, int repetitions)
    {
        this.kind = kind;
        this.target = target;
        this.textIndex = textIndex;
    }

    public final void onEvent(int code, int value)
    {
        // Only ever sets dimmed, never clears it, so repeated or later events leave a done entry
        // done.
        if (kind == code && target == value)
            dimmed = true;
    }
}
