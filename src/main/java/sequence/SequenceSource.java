package sequence;

/** A sequence that a SequenceIterable iterates. */
public interface SequenceSource extends Sequence {
}
