package functional;

/** A function applied to each element. */
public interface Transform {
    Object invoke(Object value);
}
