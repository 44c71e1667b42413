package app.joystick;

import android.view.View;

/**
 * A long press on the hint button asks for the walkthrough and consumes the event.
 */
public final class HintLongClickListener implements View.OnLongClickListener {

	public final JoystickView owner;

	public HintLongClickListener (JoystickView owner){
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View view) {
		JoystickView.requestWalkthrough(owner);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
