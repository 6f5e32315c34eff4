/*
 * Abstract callback type whose subclasses receive events through one onEvent method.
 */
package listener;

import com.microsoft.clarity.g.A_2;

public abstract class Listener {
    public abstract void onEvent(A_2 event);
}
