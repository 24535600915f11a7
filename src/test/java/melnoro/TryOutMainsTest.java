package melnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import melnoro.houston.SCEC;
import melnoro.houston.SRIDHCR;
import melnoro.methods.ClusterMajorityLabeling;
import melnoro.methods.SeededKmeans;
import melnoro.methods.SuemaLabeling;

import org.junit.Assume;
import org.junit.Test;

/**
 * Each try-out main run on the sample, placed at the path it reads for the time of the run.
 */
public class TryOutMainsTest {

	private static final String ACCURACY = "[\\d.,]+";

	private static String run(String path, Sample.Action main) throws Exception {
		File file = new File(path).getAbsoluteFile();
		if (file.exists())
			return Sample.printed(main);
		// The outermost folder that this run makes; it and the file are removed afterwards.
		File made = file;
		while (!made.getParentFile().exists())
			made = made.getParentFile();
		file.getParentFile().mkdirs();
		Assume.assumeTrue("cannot write " + path, file.getParentFile().canWrite());
		Files.copy(new File("data/iris_norm.arff").toPath(), file.toPath());
		try {
			return Sample.printed(main);
		} finally {
			for (File f = file; !f.equals(made.getParentFile()); f = f.getParentFile())
				f.delete();
		}
	}

	@Test
	public void eachTryOutPrintsItsAccuracies() throws Exception {
		String user = "/home/user/context-arff/UCI/iris_norm.arff";
		String twoAccuracies = ACCURACY + "\t" + ACCURACY;
		String printed = run(user, () -> ClusterMajorityLabeling.main(new String[0]));
		assertTrue(printed, printed.matches(twoAccuracies));
		printed = run(user, () -> SeededKmeans.main(new String[0]));
		assertTrue(printed, printed.matches(twoAccuracies));
		printed = run(user, () -> SuemaLabeling.main(new String[0]));
		assertTrue(printed, printed.matches(twoAccuracies));
		printed = run("/home/demo/context-arff/UCI/iris_norm.arff", () -> SRIDHCR.main(new String[0]));
		assertTrue(printed, printed.matches(ACCURACY));
		// SCEC's only prepares the data.
		assertEquals("", run("c:\\vote.arff", () -> SCEC.main(new String[0])));
	}
}
