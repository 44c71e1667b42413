package app.joystick;

/**
 * Marker for the activity that hosts the quote dialog; QuotePresenterFragment requires the
 * activity it is attached to to be one.
 */
public interface ControlsHost
{
}
