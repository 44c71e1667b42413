package adventure.command;

/**
 * Marks the screen that listens to the world (the game activity).
 */
public interface GameListener
{
}
