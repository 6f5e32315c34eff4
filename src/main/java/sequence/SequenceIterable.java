/*
 * Adapts a SequenceSource to Iterable so it can be used in for-each loops, creating a new
 * SourceIterator over the same source on every iterator call.
 */
package sequence;

import iteration.SourceIterator;

import markers.MappedMarker;

import java.util.Iterator;

public final class SequenceIterable implements Iterable, MappedMarker {
    public final SequenceSource source;

    public SequenceIterable(SequenceSource source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return new SourceIterator(this.source);
    }
}
