package melnoro.methods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import melnoro.Sample;

import org.junit.Test;

import weka.classifiers.Classifier;
import weka.core.Instances;

public class LabellingTest {

	@Test
	public void labellingByNearestNeighbour() throws Exception {
		Sample sample = new Sample(5);
		sample.assertLearns(new StaticLabelling(sample.labeled, sample.unlabeled));
		sample.assertLearns(new DynamicLabelling(sample.labeled, sample.unlabeled));
	}

	@Test
	public void labellingByClusters() throws Exception {
		Sample sample = new Sample(5);
		sample.assertLearns(new ClusterMajorityLabeling(sample.labeled, sample.unlabeled));
		sample.assertLearns(new RefinedClustering(sample.labeled, sample.unlabeled));
		// Both constructed before either is built, as Main does.
		SeededKmeans seeded = new SeededKmeans(sample.labeled, sample.unlabeled, SeededKmeans.SeedType.SEEDED_KMEANS);
		SeededKmeans constrained = new SeededKmeans(sample.labeled, sample.unlabeled, SeededKmeans.SeedType.CONTRAINTED_KMEANS);
		sample.assertLearns(seeded);
		sample.assertLearns(constrained);
	}

	/**
	 * Class a is seeded at 0 and b at 10. Seeded k-means lets the centroids move to the unlabeled
	 * groups (5 and 21), which puts every labeled instance in the first cluster, so all unlabeled
	 * instances are labeled a. Constrained k-means keeps the labeled instances in their clusters,
	 * so the group at 21 is labeled b.
	 */
	@Test
	public void seededAndConstrainedKeepTheirOwnType() throws Exception {
		String header = "@relation seeds\n@attribute x numeric\n@attribute class {a,b}\n@data\n";
		Instances labeled = Sample.arff(header + "0,a\n0,a\n0,a\n0,a\n0,a\n10,b\n10,b\n10,b\n10,b\n10,b\n");
		Instances unlabeled = Sample.arff(header + "4,?\n5,?\n6,?\n20,?\n21,?\n22,?\n");
		SeededKmeans seeded = new SeededKmeans(labeled, unlabeled, SeededKmeans.SeedType.SEEDED_KMEANS);
		SeededKmeans constrained = new SeededKmeans(labeled, unlabeled, SeededKmeans.SeedType.CONTRAINTED_KMEANS);
		seeded.buildClassifier(labeled);
		constrained.buildClassifier(labeled);
		assertEquals(0, seeded.classifyInstance(unlabeled.instance(4)), 0);
		assertEquals(1, constrained.classifyInstance(unlabeled.instance(4)), 0);
	}

	/**
	 * The cluster around (6.5,6.5) holds no labeled instance, and class b none at all; the nearest
	 * cluster with labeled instances is the one of class c around (9.5,9.5), so it is labeled c.
	 */
	@Test
	public void clusterWithoutLabeledInstancesTakesTheNearestClass() throws Exception {
		String header = "@relation gap\n@attribute x numeric\n@attribute y numeric\n@attribute class {a,b,c}\n@data\n";
		Instances labeled = Sample.arff(header + "0,0,a\n1,1,a\n0,1,a\n10,10,c\n9,9,c\n10,9,c\n");
		Instances unlabeled = Sample.arff(header + "0,0,?\n1,1,?\n0,1,?\n1,0,?\n10,10,?\n9,9,?\n10,9,?\n9,10,?\n6,6,?\n7,7,?\n6,7,?\n7,6,?\n");
		Classifier[] methods = { new ClusterMajorityLabeling(labeled, unlabeled),
				new SeededKmeans(labeled, unlabeled, SeededKmeans.SeedType.SEEDED_KMEANS),
				new SeededKmeans(labeled, unlabeled, SeededKmeans.SeedType.CONTRAINTED_KMEANS) };
		for (Classifier method : methods) {
			method.buildClassifier(labeled);
			assertEquals(method.getClass().getSimpleName(), 2, method.classifyInstance(unlabeled.instance(11)), 0);
		}
	}

	/**
	 * Both clusters are mixed (a share of 0.2) and hold one unlabeled instance each, so neither
	 * can be split; the labeling must still end.
	 */
	@Test(timeout = 10000)
	public void refinedClusteringEndsWhenNoClusterCanBeSplit() throws Exception {
		String header = "@relation mixed\n@attribute x numeric\n@attribute class {a,b}\n@data\n";
		Instances labeled = Sample.arff(header + "0,a\n0.1,a\n0.2,a\n0.3,a\n0.4,b\n10,b\n10.1,b\n10.2,b\n10.3,b\n9.9,a\n");
		Instances unlabeled = Sample.arff(header + "0.05,?\n10.05,?\n");
		RefinedClustering refined = new RefinedClustering(labeled, unlabeled);
		refined.buildClassifier(labeled);
		assertEquals(0, refined.classifyInstance(labeled.instance(0)), 0);
	}

	/** Construction fails when the cluster mode is unknown or the data cannot be clustered. */
	@Test
	public void suemaLabelingFailsWhenClusteringFails() throws Exception {
		Sample sample = new Sample(5);
		assertThrows(Exception.class, () -> new SuemaLabeling(sample.labeled, sample.unlabeled, 4, SuemaLabeling.WITH_ATT));
		Instances words = Sample.arff("@relation words\n@attribute word string\n@attribute class {a,b}\n@data\nx,a\ny,b\n");
		assertThrows(Exception.class, () -> new SuemaLabeling(words, words, SuemaLabeling.CONF_SIMPLE, SuemaLabeling.WITH_ATT));
	}

	/**
	 * With the original attributes every configuration learns; with cluster attributes alone a
	 * draw of one cluster per clusterer leaves only the class prior, so those only classify.
	 */
	@Test
	public void suemaLabelingInEveryConfiguration() throws Exception {
		Sample sample = new Sample(5);
		for (int clusterMode = SuemaLabeling.CONF_SIMPLE; clusterMode <= SuemaLabeling.CONF_HIGH; clusterMode++) {
			sample.assertLearns(new SuemaLabeling(sample.labeled, sample.unlabeled, clusterMode, SuemaLabeling.WITH_ATT));
			SuemaLabeling clustersOnly = new SuemaLabeling(sample.labeled, sample.unlabeled, clusterMode, SuemaLabeling.WITHOUT_ATT);
			for (int i = 0; i < sample.test.numInstances(); i++) {
				double predicted = clustersOnly.classifyInstance(sample.test.instance(i));
				assertTrue(predicted >= 0 && predicted < sample.test.numClasses());
			}
		}
	}
}
