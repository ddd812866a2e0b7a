package app.activityresult;

/**
 * Supplies a value on demand; SwitchFunction tag 1 returns whatever provide() gives.
 */
public interface ResultProvider {
    Object provide();
}
