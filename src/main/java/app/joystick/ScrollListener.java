package app.joystick;

/**
 * Listener of a SnapScrollView: receives the label of the item the list has snapped to.
 */
public interface ScrollListener
{
    /**
     * The only callback; implementers get the label text and no item index.
     */
    void applyText(String text);
}
