package solnotra.zpe.interfaces;

/**
 * Anything that owns variables: objects and functions.
 */
public interface ZPEPropertyWrapper {
}
