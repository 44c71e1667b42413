package app.joystick;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissConfigurator
{

    public MapContainerView mapView;

    public SwipeDismissConfigurator(MapContainerView mapView2)
    {
        super();
        mapView = mapView2;
    }

    public SwipeDismissConfigurator(final SwipeDismissBehavior swipeDismissBehavior)
    {
        float dragDistScale = 0.1F;
        float buttonRange = 1.0F;
        // Both fractions are clamped to the range 0..1, so 0.1 and 0.6 pass through unchanged.
        swipeDismissBehavior.f = Math.min(Math.max(0.0F, dragDistScale), buttonRange);
        swipeDismissBehavior.g_3 = Math.min(Math.max(0.0F, 0.6F), buttonRange);
        swipeDismissBehavior.d = 0;
    }
}
