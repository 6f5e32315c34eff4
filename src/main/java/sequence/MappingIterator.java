/*
 * An iterator that reads elements from an iterator made over the mapped sequence's underlying
 * source and returns the transform's result, one element per next call. hasNext defers to that
 * inner iterator, and remove always throws because the view is read-only.
 */
package sequence;

import collections.IteratorProvider;

import markers.MappedMarker;

import java.util.Iterator;

public final class MappingIterator implements Iterator, MappedMarker {
    public final Iterator iterator;
    public final MappedSequence sequence;

    public MappingIterator(MappedSequence mappedSequence) {
        this.sequence = mappedSequence;
        // The source's inner source must be an IteratorProvider, or this cast throws
        // ClassCastException.
        this.iterator = ((IteratorProvider) mappedSequence.source.source).createIterator();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        return this.sequence.transform.invoke(this.iterator.next());
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
