package solnotra.zpe.types;

import solnotra.zpe.interfaces.ZPEType;

/**
 * A number value. Whole numbers print without a decimal part.
 */
public class ZPENumber implements ZPEType {

    private static final long serialVersionUID = 1L;

    private final double value;

    /**
     * @param value The number, of any numeric type
     */
    public ZPENumber(Number value) {
        this.value = value.doubleValue();
    }

    /**
     * @return The value of the number
     */
    public double currentValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZPENumber && ((ZPENumber) o).value == value;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }
}
