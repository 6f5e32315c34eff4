/*
 * Empty abstract subclass that adds no members of its own.
 */
package sequence;

import com.google.android.gms.internal.measurement.z1;

public abstract class MeasurementBase extends z1 {}
