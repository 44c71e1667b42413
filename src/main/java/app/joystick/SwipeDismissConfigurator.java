package app.joystick;

public final class SwipeDismissConfigurator
{

    public MapContainerView mapView;

    public SwipeDismissConfigurator(MapContainerView mapView2)
    {
        super();
        mapView = mapView2;
    }
}
