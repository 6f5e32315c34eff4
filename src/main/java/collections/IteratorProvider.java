package collections;

import java.util.Iterator;

/** Anything that can start an iteration over its elements. */
public interface IteratorProvider {
    Iterator createIterator();
}
