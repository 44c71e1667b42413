package app.joystick;

import android.view.View;

/**
 * Tap on the story stack (mode 0) or on one of its lines (mode 1): both release the held-back
 * text.
 */
public final class StackClickListener implements View.OnClickListener
{
    public final TextStackView stack;
    public final int mode;

    public StackClickListener(TextStackView stack, int mode)
    {
        this.stack = stack;
        this.mode = mode;
    }

    @Override
    public void onClick(View v)
    {
        // The tapped view is ignored; the flush always targets the stack given at construction.
        TextStackView.flushPending(stack);
    }
}
