/*
 * A lazy sequence that pairs a source with a transform. Each iterator call returns a new
 * MappingIterator, which applies the transform only as elements are read.
 */
package sequence;

import functional.SourceSequence;
import functional.Transform;

import java.util.Iterator;

public final class MappedSequence implements Sequence {
    public final SourceSequence source;
    public final Transform transform;

    public MappedSequence(SourceSequence sourceSequence, Transform transform) {
        this.source = sourceSequence;
        this.transform = transform;
    }

    @Override
    public final Iterator iterator() {
        return new MappingIterator(this);
    }
}
