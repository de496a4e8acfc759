package app.ui.compat;

public final class PassThroughInsetsHandler implements InsetsHandler {
    /**
     * Returns the same payload instance it received, unchanged.
     */
    @Override
    public final InsetsPayload intercept(InsetsPayload payload) {
        return payload;
    }
}
