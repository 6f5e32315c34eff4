package functional;

/** A sequence backed by a source; MappedSequence iterates that source. */
public class SourceSequence {
    public final Object source;

    public SourceSequence(Object source) {
        this.source = source;
    }
}
