/*
 * Match outcome constants, each with an int code; codes run from 1 to 6, then jump to 99 for
 * NoMatchAtAll.
 */
package adventure.command;

public enum MatchResult
{
    TwoToTwoFull(1),
    TwoToTwoPartial(2),
    OneToOneFull(3),
    OneToTwoFull(4),
    OneToOnePartial(5),
    OneToTwoPartial(6),
    NoMatchAtAll(99);

    public final int code;

    MatchResult(int code)
    {
        this.code = code;
    }
}
