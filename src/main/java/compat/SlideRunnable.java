package compat;

import android.view.View;

/**
 * Runs a slide of two views on one side of owner; kind 0 is the left panel, any other value the
 * right.
 */
public final class SlideRunnable implements Runnable {
	
	public final int kind;
	public final PendingMessages owner;
	public final View first;
	public final View second;

	public SlideRunnable(PendingMessages owner, View first, View second, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.first = first;
		this.second = second;
	}

	@Override public final void run() {
		switch(this.kind) {
		case 0:
			PendingMessages.slide(this.owner.panelLeft, this.first, this.second);
			return;
		default:
			PendingMessages.slide(this.owner.panelRight, this.first, this.second);
			return;
   		}
	}
}
