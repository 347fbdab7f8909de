package solnotra.zpe.core;

import java.util.Random;

/**
 * Random numbers for the interpreter.
 */
public class ZPERandomizer {

    private static final Random RANDOM = new Random();

    /**
     * @return A random whole number from min up to, but not including, max
     */
    public static int generate(int min, int max) {
        return min + RANDOM.nextInt(max - min);
    }
}
