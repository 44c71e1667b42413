package app.joystick;

/**
 * Marker for the joystick's listener, which JoystickView casts to ControlsTextHandler.
 */
public interface DirectionListener
{
}
