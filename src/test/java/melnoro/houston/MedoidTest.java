package melnoro.houston;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import melnoro.Sample;

import org.junit.Test;

import weka.core.Instances;

public class MedoidTest {

	@Test
	public void searchesOverMedoidsLearn() throws Exception {
		Sample sample = new Sample(5);
		sample.assertLearns(new SCEC(sample.labeled, sample.unlabeled));
		sample.assertLearns(new SRIDHCR(sample.labeled, sample.unlabeled));
	}

	/** With fewer than five unlabeled instances, hill climbing starts from all of them. */
	@Test(timeout = 10000)
	public void hillClimbingOverFewUnlabeled() throws Exception {
		Sample sample = new Sample(5);
		SRIDHCR sridhcr = new SRIDHCR(sample.labeled, new Instances(sample.unlabeled, 0, 3));
		sridhcr.buildClassifier(sample.labeled);
		double predicted = sridhcr.classifyInstance(sample.test.instance(0));
		assertTrue(predicted >= 0 && predicted < sample.test.numClasses());
	}

	/** A clustering of one medoid cannot be mutated; its copy must still be built. */
	@Test
	public void mutationBuildsTheCopyOfASingleMedoid() throws Exception {
		Sample sample = new Sample(5);
		SCEC scec = new SCEC(sample.labeled, sample.unlabeled);
		scec.dataset = sample.labeled;
		scec.population = new ArrayList<MedoidClustering>();
		for (int i = 0; i < scec.nbIndividu; i++)
			scec.population.add(clustering(sample.labeled, sample.labeled, 0));
		ArrayList<MedoidClustering> offspring = new ArrayList<MedoidClustering>();
		scec.mutation(offspring);
		// All labeled instances fall in the one cluster; 5 of each class tie and the first wins.
		assertEquals(0, offspring.get(0).classifyInstance(sample.test.instance(0)), 0);
	}

	private static MedoidClustering clustering(Instances dataset, Instances labeled, Integer... medoids) {
		MedoidClustering clustering = new MedoidClustering(new ArrayList<Integer>(Arrays.asList(medoids)), labeled);
		clustering.buildClassifier(dataset);
		return clustering;
	}

	/**
	 * Points 0, 1, 10, 11, 20, all of class a, are clustered; the labeled instances 0 (a) and 1,
	 * 10, 11 (b) decide the classes. Distances are normalized by the range 20.
	 */
	@Test
	public void fitnessRules() throws Exception {
		String header = "@relation medoids\n@attribute x numeric\n@attribute class {a,b}\n@data\n";
		Instances dataset = Sample.arff(header + "0,a\n1,a\n10,a\n11,a\n20,a\n");
		Instances labeled = Sample.arff(header + "0,a\n1,b\n10,b\n11,b\n");

		// Medoids 0 and 10, as many as classes: no penalty. Cluster 0 holds a and b, so one
		// labeled instance is impure, over 5 clustered instances. Tightness: cluster 0 has 1 at
		// 0.05, cluster 10 has 11 and 20 at 0.05 and 0.5.
		MedoidClustering two = clustering(dataset, labeled, 0, 2);
		assertEquals(0, two.penality, 0);
		assertEquals(0.2, two.impurity, 1e-9);
		assertEquals(0.2 + 0.2 * (0.05 + 0.275) / 2, two.fitness, 1e-9);

		// Medoid 20 added: 3 clusters for 2 classes give the penalty sqrt(1/5). Cluster 20 has no
		// labeled instance and takes b from the nearest medoid, 10.
		MedoidClustering three = clustering(dataset, labeled, 0, 2, 4);
		assertEquals(Math.sqrt(0.2), three.penality, 1e-9);
		assertEquals(0.2 + 0.2 * 0.1 / 3 + 0.1 * Math.sqrt(0.2), three.fitness, 1e-9);
		assertEquals(0, three.classifyInstance(dataset.instance(0)), 0);
		assertEquals(1, three.classifyInstance(dataset.instance(4)), 0);
	}
}
