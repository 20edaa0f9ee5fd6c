/*
 * Keeps one process-wide latest x, y, z reading: setValues swaps in a new array under the object's
 * lock, and getValues returns a copy, so a reader gets a whole triple that later writes cannot
 * change.
 */
package location.manager;

/**
 * Process-wide holder for the latest magnetometer reading, written by the sensor listener and
 * read by getMagneticValues. All zeros until the first reading.
 */
public class MagneticManager {

    private static MagneticManager instance;
    private float[] values = new float[3];

    protected MagneticManager() {

    }

    public static MagneticManager getInstance() {

        if (instance == null) {
            instance = new MagneticManager();
        }
        return instance;
    }

    public synchronized void setValues(float x, float y, float z) {
        values = new float[]{x, y, z};
    }

    public synchronized float[] getValues() {
        return values.clone();
    }
}
