package melnoro.weka;

import weka.clusterers.SimpleKMeans;
import weka.core.Instances;

/**
 * Weka's SimpleKMeans whose clusters can be split after the build.
 */
public class SimpleKMeansLight extends SimpleKMeans {

	private static final long serialVersionUID = -2307433717460851373L;

	//training instances of the last build
	private Instances m_train;

	@Override
	public void buildClusterer(Instances data) throws Exception {
		super.buildClusterer(data);
		m_train = new Instances(data);
	}

	/**
	 * Re-clusters the training instances of the given cluster into k clusters by k-means with the
	 * same seed. The first new centroid takes the place of the old one and the others are
	 * appended, so the number of clusters grows by k-1. Nothing changes when the cluster holds
	 * fewer than k distinct instances, or when there would be more clusters than training
	 * instances.
	 */
	public void split(int cluster, int k) throws Exception {
		Instances centroids = getClusterCentroids();
		if (centroids.numInstances() + k - 1 > m_train.numInstances())
			return;
		Instances members = new Instances(m_train, 0);
		for (int i = 0; i < m_train.numInstances(); i++)
			if (clusterInstance(m_train.instance(i)) == cluster)
				members.add(m_train.instance(i));
		if (members.numInstances() < k)
			return;
		SimpleKMeans kmeans = new SimpleKMeans();
		kmeans.setSeed(getSeed());
		kmeans.setNumClusters(k);
		kmeans.buildClusterer(members);
		// SimpleKMeans keeps one cluster per distinct starting instance, so fewer means fewer
		// distinct members.
		if (kmeans.numberOfClusters() < k)
			return;
		Instances parts = kmeans.getClusterCentroids();
		for (int j = 0; j < parts.numAttributes(); j++)
			centroids.instance(cluster).setValue(j, parts.instance(0).value(j));
		for (int i = 1; i < parts.numInstances(); i++)
			centroids.add(parts.instance(i));
		// SimpleKMeans clusters over its first getNumClusters() centroids.
		setNumClusters(centroids.numInstances());
	}
}
