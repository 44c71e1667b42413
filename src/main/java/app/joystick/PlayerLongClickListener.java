package app.joystick;

import android.view.View;

/**
 * A long press reports the current direction as chosen and consumes the event.
 */
public final class PlayerLongClickListener implements View.OnLongClickListener {

	public final JoystickView owner;

	public PlayerLongClickListener (JoystickView owner){
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View view) {
		JoystickView.fireDirectionChosen(owner);
		return true;
	}
}
