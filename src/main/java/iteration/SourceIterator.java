/*
 * Takes one iterator from the source when constructed and forwards hasNext and next to it, so each
 * instance makes a single pass from the source's start.
 */
package iteration;

import java.util.Iterator;

import sequence.SequenceSource;

/** Iterates a SequenceSource from its start. */
public final class SourceIterator implements Iterator {
    public final Iterator iterator;

    public SourceIterator(SequenceSource source) {
        this.iterator = source.iterator();
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        return iterator.next();
    }
}
