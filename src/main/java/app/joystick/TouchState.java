package app.joystick;

/**
 * What the zoom view's touch handling is doing at the moment.
 */
public enum TouchState
{
	/**
	 * Idle: no drag, pinch, fling or zoom animation is in progress.
	 */
	NONE,
	DRAG,
	ZOOM,
	FLING,
	ANIMATE_ZOOM
}
