package melnoro.weka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.StringReader;

import melnoro.Sample;

import org.junit.Test;

import weka.core.Instances;

public class WekaExtensionsTest {

	/**
	 * From (5, p, 3): to (0, p, ?) 0.5^2 + 0 + 1, to (10, q, ?) 0.5^2 + 1 + 1. The third attribute
	 * has no training value, so its range is empty and a missing value counts 1.
	 */
	@Test
	public void shortestDistanceIsIB1sDistanceToTheNearest() throws Exception {
		Instances train = Sample.arff("@relation ib1\n@attribute a numeric\n@attribute b {p,q}\n@attribute c numeric\n"
				+ "@attribute class {x,y}\n@data\n0,p,?,x\n10,q,?,y\n5,p,3,?\n");
		Instances query = new Instances(train, 2, 1);
		train.delete(2);
		IB1 ib1 = new IB1();
		ib1.buildClassifier(train);
		assertEquals(1.25, ib1.shortestDistance(query.instance(0)), 1e-9);
	}

	//One numeric attribute and no class, as RefinedClustering clusters
	private static Instances points(String values) throws Exception {
		return new Instances(new StringReader("@relation points\n@attribute x numeric\n@data\n" + values));
	}

	private static SimpleKMeansLight kmeans(Instances data, int clusters) throws Exception {
		SimpleKMeansLight kmeans = new SimpleKMeansLight();
		kmeans.setSeed(5);
		kmeans.setNumClusters(clusters);
		kmeans.buildClusterer(data);
		return kmeans;
	}

	@Test
	public void splitSeparatesTwoGroups() throws Exception {
		Instances data = points("0\n0.1\n10\n10.1\n");
		SimpleKMeansLight kmeans = kmeans(data, 1);
		kmeans.split(0, 2);
		assertEquals(2, kmeans.numberOfClusters());
		assertEquals(2, kmeans.getClusterCentroids().numInstances());
		assertEquals(kmeans.clusterInstance(data.instance(0)), kmeans.clusterInstance(data.instance(1)));
		assertNotEquals(kmeans.clusterInstance(data.instance(0)), kmeans.clusterInstance(data.instance(2)));
	}

	/** One cluster holds two equal instances, the other a single one. */
	@Test
	public void splitLeavesAClusterOfOneDistinctInstance() throws Exception {
		Instances data = points("0\n0\n10\n");
		SimpleKMeansLight kmeans = kmeans(data, 2);
		kmeans.split(kmeans.clusterInstance(data.instance(0)), 2);
		kmeans.split(kmeans.clusterInstance(data.instance(2)), 2);
		assertEquals(2, kmeans.numberOfClusters());
	}
}
