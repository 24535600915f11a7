package melnoro.methods;

import java.util.Random;

import melnoro.weka.SimpleKMeansLight;

import weka.classifiers.Classifier;
import weka.classifiers.bayes.NaiveBayes;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;

/**
 * Like cluster-majority labeling, but clusters whose labeled members are mixed are split before
 * classes are assigned.
 */
public class RefinedClustering extends Classifier{

	private Classifier m_classifier;
	//labeled samples
	private Instances m_labeled;
	//unlabeled samples
	private Instances m_unlabeled;
	
	
	public RefinedClustering(Instances labeled,Instances unlabeled)	{
		m_labeled=new Instances(labeled);
		m_unlabeled=new Instances(unlabeled);
	}
	
	
	/**
	 * The data argument is not read; the sets come from the constructor.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		//clustering and labeling of unlabeled instances
		labelUnlabeled();
		//adding the newly labeled instances to the labeled set
		for (int i=0;i<m_unlabeled.numInstances();i++)
			m_labeled.add(m_unlabeled.instance(i));
		
		m_classifier=new NaiveBayes();
		m_classifier.buildClassifier(m_labeled);
		

	}

	/**
	 * Clustering of unlabeled instances and labeling of each one. 
	 * We first found out to which class does each cluster belong, and then the unlabeled instances are labeled 
	 * according to their cluster-class.We refine a cluster whith a threshold
	 * @throws Exception
	 */
	private void labelUnlabeled()throws Exception
	{
		Remove filter=new Remove();
		//Removal of the tag class for the clustering
		filter.setAttributeIndices(""+(m_unlabeled.classIndex()+1));
		filter.setInputFormat(m_unlabeled);
		Instances m_unlabeled_un =Filter.useFilter(m_unlabeled, filter);
		
		filter=new Remove();
		//Removal of the tag class for the clustering
		filter.setAttributeIndices(""+(m_labeled.classIndex()+1));
		filter.setInputFormat(m_labeled);
		Instances m_labeled_un =Filter.useFilter(m_labeled, filter);
		
		//clustering
		SimpleKMeansLight clusterer=new SimpleKMeansLight();
		clusterer.setSeed(5);
		clusterer.setNumClusters(m_labeled.numClasses());			
		clusterer.buildClusterer(m_unlabeled_un);
		//Boolean to notice if a split has occurred
		boolean splithappened=true;
		// A cluster is split when a class present in it makes up less than this share of its
		// labeled members.
		double teta=0.3;
		//index of the split if one occures
		int splited=-1;
		//A table where each row corresponds to a cluster and each column to a class; each element is 
		//the number of labeled instances of that class which belong to that cluster.
		double counts [][]=new double[clusterer.numberOfClusters()][m_labeled.numClasses()];
		//While we have possibility of split
		while (splithappened)
		{
			// Recounted on each pass because a split changes the number of clusters.
			counts=new double[clusterer.numberOfClusters()][m_labeled.numClasses()];
			//For each labeled instance we identify its cluster and we modify its correspondent index in the two dimension table. 
			for (int i=0;i<m_labeled.numInstances();i++)
			{
				Instance ins=m_labeled.instance(i);
				Instance ins_un=m_labeled_un.instance(i);
				//We count this instance in the element (cluster of ins, class of ins)
				counts[clusterer.clusterInstance(ins_un)][(int) ins.classValue()]++;
			}
			//In order to do the splitting we found out if at least one cluster conatins more than one class, and if one 
			//several class contain almost one element then we refine the cluster by spliting it. 
			//Next we normalize each line, so that we have probability of each class for each cluster
			for (int i=0;i<counts.length;i++){
				// Turns counts into shares, e.g. 3 and 1 become 0.75 and 0.25, and 0.25 is below
				// teta. A row with no labeled instances stays all zero.
				double sum=0;
				for (int j=0;j<counts[0].length;j++) sum+=counts[i][j];
				for (int j=0;j<counts[0].length;j++)
					if (sum!=0)
					counts[i][j]=counts[i][j]/sum;
			}
			//We check if one split of one cluster has occured
			splithappened=false;
			// At most one split per pass; the cluster split last is skipped on the next pass.
			for (int i=0;i<counts.length&&!splithappened;i++)
				for (int j=0;j<counts[0].length&&!splithappened;j++)
					//If one of the classes value in the current cluster is near to 0 but not zero (odtherwise we delete the class 
					//since the cluster does not contain elements labeled as this class)
					if ((counts[i][j] !=0)&&(counts[i][j]<teta) && (i!=splited))
					{
						//We split this cluster
						clusterer.split(i, 2);
						//Noticing that a split has occurs we must go throug the cluster again
						splithappened=clusterer.numberOfClusters()>counts.length;
						//We note the new cluster as splited 
						splited=i;
					}
		}
		
		//Now we determine the corresponding class for each cluster
		//For this we will use the table "counts" to identify for each row (which represents each cluster) the column (which represents the class)
		//for which their possible contain more labeled data for this class. 
		int clusterToclass[]=new int[clusterer.numberOfClusters()];
		//We iterate through the rows
		for (int i=0;i<counts.length;i++)
		{

			// counts now holds shares, but the largest share marks the largest count, so the
			// chosen class is the same. Ties go to the lowest index; an all-zero row keeps -1.
			int index=-1;
			double maxCount=0;
			//We iterate through the columns to detect the more present class for the cluster of this row
			for (int j=0;j<counts[0].length;j++)
				//If we find a higher value for the fixed row, we then modified the index element of the column which represents that class
				if ((counts[i][j]>maxCount))
			{
		maxCount=counts[i][j];
				index=j;
			}
			clusterToclass[i]=index;
		}
		
		
		
		//Now we look for the nearest centroid of the clusters that does not correspond to any labeled instance.
		for (int i=0;i<clusterToclass.length;i++)
		{
			if (clusterToclass[i]==-1)
			{
				Instances centroid=new Instances(clusterer.getClusterCentroids());
				Instance center=centroid.instance(i);
				centroid.delete(i);
				int nearest=-1;
				double minDist=Double.MAX_VALUE;
				for (int j=0;j<centroid.numInstances();j++)
				{
					double dist=naiveDistance(center, centroid.instance(j));
					if (dist<minDist)
					{
						minDist=dist;
						nearest=j;
					}
				}
			}
		}
		//Now to solve uncertainty in the building of couple(class,cluster) we fix arbitrarely the label of the clusters that have no class
		for(int z=0;z<clusterToclass.length;z++){
			// Clusters still without a class get a uniform random class from 0 to numClasses-1;
			// Random is unseeded, so this part differs between runs.
			if (clusterToclass[z]<0) {
				Random rand= new Random();
				clusterToclass[z]=rand.nextInt(counts[0].length) ;	
			}
		}
		//We labeled the unlabeled instances according to the found couples of cluster class
		for (int i=0;i<m_unlabeled.numInstances();i++)
		{
			m_unlabeled.instance(i).setClassValue(clusterToclass[clusterer.clusterInstance(m_unlabeled_un.instance(i))]);
		}
		
	}

	//Computes the squared euclidian distance between two instances.
	public static double naiveDistance(Instance i,Instance j)
	{
		// For (0,0,9) and (3,4,1) the result is 9+16+64=89.
		double res=0;
		for (int k=0;k<i.numAttributes();k++)
		{
			double diff=i.value(k)-j.value(k);
			res+=diff*diff;
		}
		return res;
	}
	
	@Override
	public double classifyInstance(Instance inst) throws Exception {
		return m_classifier.classifyInstance(inst);
	}
	
	@Override
	public String getRevision() {
		return null;
	}

}
