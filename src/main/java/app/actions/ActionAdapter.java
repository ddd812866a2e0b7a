package app.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Lets a button's action (kind 6: such as SendTextAction) serve as a Kotlin () -> Any?.
public final class ActionAdapter implements Function0<Object> {
    public final int kind;
    public final Object target;

    public ActionAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ((Function0) this.target).invoke();
        return Unit.INSTANCE;
    }
}
