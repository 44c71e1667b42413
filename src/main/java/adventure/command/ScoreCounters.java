/*
 * Two counters that start at zero, each with a step that starts at one.
 */
package adventure.command;

public final class ScoreCounters {
    public int primaryCount = 0;
    public int secondaryCount = 0;
    public int primaryStep = 1;
    public int secondaryStep = 1;

}
