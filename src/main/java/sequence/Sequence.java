/*
 * Single-method contract for types that supply an Iterator over their elements.
 */
package sequence;

import java.util.Iterator;

public interface Sequence {
    Iterator iterator();
}
