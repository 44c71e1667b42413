package app.joystick;

import android.view.View;

/**
 * Maps the joystick button ids to direction codes. Ids 5 and 6 are swapped to 7 and 6, and any
 * id above 6 gives 8.
 */
public final class JoystickButtonClickListener implements View.OnClickListener {
	public final JoystickView owner;
	/**
	 * Fixed at construction; it alone picks the direction code on every click.
	 */
	public final int id;
	
	 public JoystickButtonClickListener (JoystickView owner, int id)
	  {
		this.id = id;
	    this.owner = owner;
	  }

	  @Override
	  public final void onClick(View v)
	  {
		// Ids 0 to 4 give codes 1 to 5. Negative ids also fall to the default and give 8.
		switch (id) {
		case 0:
			JoystickView.applyDirection(owner, 1);
			break;
		case 1:
			JoystickView.applyDirection(owner, 2);
			break;
		case 2:
			JoystickView.applyDirection(owner, 3);
			break;
		case 3:
			JoystickView.applyDirection(owner, 4);
			break;
		case 4:
			JoystickView.applyDirection(owner, 5);
			break;
		case 5:
			JoystickView.applyDirection(owner, 7);
			break;
		case 6:
			JoystickView.applyDirection(owner, 6);
			break;
		default:
			JoystickView.applyDirection(owner, 8);
			break;
		}
	  }
}
