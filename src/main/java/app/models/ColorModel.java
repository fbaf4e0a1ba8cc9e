package app.models;

import java.util.Objects;

/**
 * A saved coloring: the file it was written to and the id of the picture it was colored from.
 * Two models with the same path and refId are equal, so a set keeps one of them.
 */
public class ColorModel {
    public String path;
    public int refId;

    public ColorModel(String path, int refId) {
        this.path = path;
        this.refId = refId;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without throwing.
        if (!(o instanceof ColorModel)) {
            return false;
        }
        ColorModel other = (ColorModel) o;
        return refId == other.refId && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, as a hash set requires.
        return Objects.hash(path, refId);
    }
}
