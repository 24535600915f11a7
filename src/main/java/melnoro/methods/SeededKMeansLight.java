package melnoro.methods;

import java.util.Arrays;
import java.util.Random;

import weka.clusterers.RandomizableClusterer;
import weka.core.EuclideanDistance;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;
import weka.filters.unsupervised.attribute.ReplaceMissingValues;

/**
 * Seeded k-means (Basu, Banerjee and Mooney, 2002): cluster h starts at the centroid of the
 * labeled instances of class h. With CONTRAINTED_KMEANS the labeled instances also stay in the
 * cluster of their class and count in every centroid update.
 */
public class SeededKMeansLight extends RandomizableClusterer {

	private static final long serialVersionUID = 4391457215268604418L;

	//As SimpleKMeans, stops after this many iterations even if assignments still change
	private static final int MAX_ITERATIONS = 500;

	//labeled samples
	private Instances m_labeled;
	//The type of the seeding
	private SeededKmeans.SeedType m_type;
	private int m_numClusters = 2;
	private Instances m_centroids;
	private EuclideanDistance m_distance;
	private ReplaceMissingValues m_replaceMissing;

	/**
	 * Both sets keep their class; the clustering itself runs on the data given to buildClusterer,
	 * in which the class is left out.
	 */
	public SeededKMeansLight(Instances labeled, Instances unlabeled, SeededKmeans.SeedType type) {
		m_labeled = labeled;
		m_type = type;
	}

	public void setNumClusters(int n) {
		m_numClusters = n;
	}

	@Override
	public void buildClusterer(Instances data) throws Exception {
		//As SimpleKMeans, missing values are replaced by the means and modes of data
		m_replaceMissing = new ReplaceMissingValues();
		m_replaceMissing.setInputFormat(data);
		data = Filter.useFilter(data, m_replaceMissing);
		//The labeled instances without the class, in the format of data
		Remove filter = new Remove();
		filter.setAttributeIndices("" + (m_labeled.classIndex() + 1));
		filter.setInputFormat(m_labeled);
		Instances seeds = Filter.useFilter(Filter.useFilter(m_labeled, filter), m_replaceMissing);

		m_distance = new EuclideanDistance(data);
		//A class without labeled instance starts from an instance drawn with the seed
		Random random = new Random(getSeed());
		m_centroids = new Instances(data, m_numClusters);
		for (int h = 0; h < m_numClusters; h++) {
			Instances members = seedsOf(seeds, h);
			m_centroids.add(members.numInstances() > 0 ? centroid(members) : data.instance(random.nextInt(data.numInstances())));
		}

		int[] assignments = new int[data.numInstances()];
		Arrays.fill(assignments, -1);
		boolean changed = true;
		for (int iteration = 0; changed && iteration < MAX_ITERATIONS; iteration++) {
			changed = false;
			for (int i = 0; i < data.numInstances(); i++) {
				int cluster = nearest(data.instance(i));
				changed |= cluster != assignments[i];
				assignments[i] = cluster;
			}
			Instances centroids = new Instances(data, m_numClusters);
			for (int h = 0; h < m_numClusters; h++) {
				Instances members = m_type == SeededKmeans.SeedType.CONTRAINTED_KMEANS ? seedsOf(seeds, h) : new Instances(data, 0);
				for (int i = 0; i < data.numInstances(); i++)
					if (assignments[i] == h)
						members.add(data.instance(i));
				//An empty cluster keeps its centroid
				centroids.add(members.numInstances() > 0 ? centroid(members) : m_centroids.instance(h));
			}
			m_centroids = centroids;
		}
	}

	//The labeled instances of class h, taken from seeds, which holds them in the same order
	private Instances seedsOf(Instances seeds, int h) {
		Instances members = new Instances(seeds, 0);
		for (int i = 0; i < seeds.numInstances(); i++)
			if ((int) m_labeled.instance(i).classValue() == h)
				members.add(seeds.instance(i));
		return members;
	}

	//Means of numeric attributes and modes of nominal ones
	private static Instance centroid(Instances members) {
		double[] values = new double[members.numAttributes()];
		for (int j = 0; j < values.length; j++)
			values[j] = members.meanOrMode(j);
		return new Instance(1.0, values);
	}

	@Override
	public int clusterInstance(Instance instance) throws Exception {
		m_replaceMissing.input(instance);
		m_replaceMissing.batchFinished();
		return nearest(m_replaceMissing.output());
	}

	//The cluster of the nearest centroid, for an instance without missing values
	private int nearest(Instance instance) {
		int best = 0;
		double bestDistance = Double.MAX_VALUE;
		for (int h = 0; h < m_centroids.numInstances(); h++) {
			double distance = m_distance.distance(instance, m_centroids.instance(h));
			if (distance < bestDistance) {
				bestDistance = distance;
				best = h;
			}
		}
		return best;
	}

	@Override
	public int numberOfClusters() throws Exception {
		return m_centroids.numInstances();
	}

	public Instances getClusterCentroids() {
		return m_centroids;
	}

	@Override
	public String getRevision() {
		return "1.1";
	}
}
