package markers;

/** Marks the read-only mapped views. */
public interface MappedMarker {
}
