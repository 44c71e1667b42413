/*
 * Runs after a post delay and fades in one view of the owner: index 0 fades the author text, and
 * any other index fades the continue button.
 */
package app.joystick;

public final class FadeInRunnable implements Runnable {
	
	public final QuotePresenterFragment owner;
	public final int index;
	
	public FadeInRunnable (QuotePresenterFragment owner, int index){
		this.index = index;
		this.owner = owner;
	}
	@Override
	public final void run() {
		switch (index) {
		case 0:
			owner.fadeView(owner.authorText, owner.delayMillis, owner.alpha);
			break;
		default:
			owner.fadeView(owner.continueButton, owner.delayMillis, owner.alpha);
			break;
		}
	}
}
