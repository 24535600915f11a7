package melnoro;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Random;

import weka.classifiers.Classifier;
import weka.core.Instances;
import weka.core.converters.ArffLoader;

/**
 * The sample data split into labeled, unlabeled and held-out parts, small hand-made sets, and
 * what a program prints.
 */
public class Sample {

	public interface Action {
		void run() throws Exception;
	}

	public final Instances labeled, unlabeled, test;

	/**
	 * perClass labeled instances of each class; of the rest, every other one is unlabeled and
	 * the others are held out. The shuffle is fixed.
	 */
	public Sample(int perClass) throws Exception {
		Instances data = load();
		data.randomize(new Random(1));
		labeled = new Instances(data, 0);
		unlabeled = new Instances(data, 0);
		test = new Instances(data, 0);
		int[] taken = new int[data.numClasses()];
		for (int i = 0; i < data.numInstances(); i++) {
			int c = (int) data.instance(i).classValue();
			if (taken[c] < perClass) {
				taken[c]++;
				labeled.add(data.instance(i));
			} else
				(unlabeled.numInstances() <= test.numInstances() ? unlabeled : test).add(data.instance(i));
		}
	}

	/** data/iris_norm.arff with the last attribute as class. */
	public static Instances load() throws Exception {
		ArffLoader loader = new ArffLoader();
		loader.setSource(new File("data/iris_norm.arff"));
		Instances data = loader.getDataSet();
		data.setClassIndex(data.numAttributes() - 1);
		return data;
	}

	/** Instances from ARFF text, the last attribute as class. */
	public static Instances arff(String text) throws Exception {
		Instances data = new Instances(new StringReader(text));
		data.setClassIndex(data.numAttributes() - 1);
		return data;
	}

	/** Builds the method as Main does and checks it on the held-out instances, where chance is 1/3. */
	public void assertLearns(Classifier method) throws Exception {
		method.buildClassifier(labeled);
		int right = 0;
		for (int i = 0; i < test.numInstances(); i++)
			if (method.classifyInstance(test.instance(i)) == test.instance(i).classValue())
				right++;
		double accuracy = (double) right / test.numInstances();
		assertTrue(method.getClass().getSimpleName() + " " + accuracy, accuracy > 0.6);
	}

	/** What the action prints on System.out, trimmed. */
	public static String printed(Action action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString().trim();
	}
}
