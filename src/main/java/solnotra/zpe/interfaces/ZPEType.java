package solnotra.zpe.interfaces;

import java.io.Serializable;

/**
 * Every value that a YASS program can hold.
 */
public interface ZPEType extends Serializable {
}
