package app.overlay;

import android.view.View;

import kotlin.jvm.functions.Function0;

// Runs the button's action on a click.
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Function0<?> action;

    public ClickHandler(int kind, Function0<?> action) {
        this.kind = kind;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.action.invoke();
    }
}
