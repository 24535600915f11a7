/*
 * Runs Main.evaluation with 2 on the shuffled sample and captures what it prints through
 * Sample.printed. The test expects exactly one line, starting with the relation name followed by
 * "(2)". That line must hold nineteen entries of the form "number (number)", and none of them may
 * be "0 (0)".
 */
package melnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.instance.Randomize;

public class MainTest {

	@Test(timeout = 120000)
	public void evaluationPrintsOneLineOfNineteenAccuracies() throws Exception {
		// Prepared as Main.main does: the filter gives the relation name Main cuts at "-".
		Instances data = Sample.load();
		Randomize filter = new Randomize();
		filter.setInputFormat(data);
		data = Filter.useFilter(data, filter);

		// An effectively final copy is needed because the lambda cannot capture data, which is
		// reassigned above.
		Instances randomized = data;
		String[] lines = Sample.printed(() -> Main.evaluation(randomized, 2)).split("\n");
		assertEquals(1, lines.length);
		assertTrue(lines[0], lines[0].startsWith("iris_norm (2)"));
		Matcher entry = Pattern.compile("([\\d.,]+) \\(([\\d.,]+)\\)").matcher(lines[0]);
		int entries = 0;
		while (entry.find()) {
			entries++;
			assertFalse(lines[0], entry.group().equals("0 (0)"));
		}
		assertEquals(lines[0], 19, entries);
	}
}
