package app.joystick;

/** Link from the map image to its container, whose no-map message the map shows or hides. */
public final class MapContainerLink
{

    /**
     * Not final, so the link can be pointed at another container after construction.
     */
    public MapContainerView mapView;

    public MapContainerLink(MapContainerView mapView)
    {
        super();
        this.mapView = mapView;
    }
}
