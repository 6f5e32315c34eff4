package concurrent;

/** The value a cancelled future holds. */
public final class Cancellation {
  public final boolean interrupted;

  public Cancellation(boolean interrupted) {
    this.interrupted = interrupted;
  }
}
