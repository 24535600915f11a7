/*
 * Checks that set(x, y, v) on a 3-wide, 2-high matrix stores v at x + 3*y, so (2,1) lands at index
 * 5.
 */
package melnoro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatrixTest {

	@Test
	public void elementXYSitsAtXPlusWidthTimesY() {
		Matrix m = new Matrix(3, 2);
		m.set(2, 0, 1);
		m.set(2, 1, 5);
		m.set(0, 1, 9);
		assertEquals(5, m.matrix[2 + 3 * 1], 0);
		assertArrayEquals(new double[] {9, 0, 5}, m.row(1), 0);
		assertArrayEquals(new double[] {1, 5}, m.column(2), 0);
		assertEquals(6, m.sumColumn(2), 0);
		// Column 2 holds 1 and then 5, so its largest value is at row 1.
		assertEquals(1, m.maxColumn(2));
	}
}
