package fendeto;

// No-op stub: every callback is intentionally empty.
public class Listener {
    /**
     * count is never read or changed in this class.
     */
    int count = 0;

    public void onEvent(int type) {
    }

    public void onAction(int key) {
    }

    public void onReset() {
    }
}
