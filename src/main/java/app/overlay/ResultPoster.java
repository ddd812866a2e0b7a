package app.overlay;

public final class ResultPoster implements Runnable {
    public final int mode;
    public final y9.i callback;
    public final String value;

    /**
     * The mode selects how value is replied: 1 treats it as a failure text.
     */
    public ResultPoster(y9.i callback, String value, int type) {
        this.mode = type;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                this.callback.success(this.value);
                return;
            case 1:
                String failure = this.value;
                y9.i raw = this.callback;
                // A null failure means success and is replied to as true. Otherwise the error code
                // is "unzip".
                if (failure == null) {
                    raw.success(true);
                    return;
                } else {
                    raw.error("unzip", failure, null);
                    return;
                }
            case 2:
                this.callback.success(this.value);
                return;
            default:
                this.callback.success(this.value);
                return;
        }
    }

    /**
     * This constructor always uses mode 1.
     */
    public ResultPoster(String value, y9.i callback) {
        this.mode = 1;
        this.value = value;
        this.callback = callback;
    }
}
