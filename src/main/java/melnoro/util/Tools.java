package melnoro.util;

import java.text.DecimalFormat;

/**
 * Small helpers shared by the benchmark and the try-out mains.
 */
public class Tools {

	/**
	 * At most two decimals, as Matrix.toString prints: 73.3333 gives 73.33 and 80 gives 80.
	 */
	public static String format(double value) {
		return new DecimalFormat("#.##").format(value);
	}
}
