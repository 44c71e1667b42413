/*
 * Verb constants whose codes equal their ordinal plus one, so Take is 1 and Unknown is 13.
 */
package adventure.command;

public enum VerbType
{
    Take(1),
    Drop(2),
    Examine(3),
    Enter(4),
    Open(5),
    Close(6),
    Use(7),
    Lock(8),
    Unlock(9),
    Exit(10),
    Move(11),
    Climb(12),
    Unknown(13);

    public final int code;

    VerbType(int code)
    {
        this.code = code;
    }
}
