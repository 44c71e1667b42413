package app.joystick;

/**
 * Class used as a data structure for holding menu scroller items.
 */

public final class MenuItemData
{
    public final   String      itemLabel;
    public int                 scrollTop;
	
	/**
	 * A section is required for every item; scrollTop starts at 0 until a layout fills it.
	 */
	public MenuItemData( int section, final String label )
	{
		sectionType = section;
		itemLabel   = label;
		scrollTop   = 0;
	}
	
	// Required type and label.
	public final   int         sectionType;
}
