package melnoro.methods;

import java.io.File;
import java.util.Random;

import melnoro.util.Tools;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.lazy.IB1;
import weka.clusterers.SimpleKMeans;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Utils;
import weka.core.converters.ArffLoader;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;

/**
 * Self-training by clustering: each unlabeled instance takes the majority class of its k-means
 * cluster, then Naive Bayes is trained on the labeled and newly labeled data together.
 */
public class ClusterMajorityLabeling extends Classifier{

	private Classifier m_classifier;
	//labeled samples
	private Instances m_labeled;
	//unlabeled samples
	private Instances m_unlabeled;
	
	
	public ClusterMajorityLabeling(Instances labeled,Instances unlabeled)
	{
		m_labeled=new Instances(labeled);
		m_unlabeled=new Instances(unlabeled);
	}
	
	
	/**
	 * The data argument is not read; training uses the sets given to the constructor. Labeling
	 * must run before the merge so the added instances carry class values.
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
	 * according to their cluster-class.
	 * 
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
		// Remove keeps instance order, so row i here matches row i of m_labeled in the counting
		// loop below.
		Instances m_labeled_un =Filter.useFilter(m_labeled, filter);
		
		//clustering
		SimpleKMeans clusterer=new SimpleKMeans();
		// A fixed seed gives the same starting centroids, so repeated builds give the same
		// clusters.
		clusterer.setSeed(5);
		// One cluster per class, e.g. three classes give three clusters.
		clusterer.setNumClusters(m_labeled.numClasses());			
		clusterer.buildClusterer(m_unlabeled_un);
		
		//A table where each row corresponds to a cluster and each column to a class; each element is 
		//the number of labeled instances of that class which belong to that cluster.
		double counts [][]=new double[clusterer.numberOfClusters()][m_labeled.numClasses()];
		
		//For each labeled instance we identify its cluster and we modify its correspondent index in the two dimension table. 
		for (int i=0;i<m_labeled.numInstances();i++)
		{
			Instance ins=m_labeled.instance(i);
			Instance ins_un=m_labeled_un.instance(i);
			//We count this instance in the element (cluster of ins, class of ins)
			counts[clusterer.clusterInstance(ins_un)][(int) ins.classValue()]++;
		}
		
		//Now we determine the corresponding class for each cluster
		//For this we will use the table "counts" to identify for each row (which represents each cluster) the column (which represents the class)
		//for which their possible contain more labeled data for this class. 
		int clusterToclass[]=new int[clusterer.numberOfClusters()];
		//We iterate through the rows
		for (int i=0;i<counts.length;i++)
		{
			// Strict greater-than from zero: ties go to the lowest class index, and a cluster with
			// no labeled instance keeps -1.
			int index=-1;
			double maxCount=0;
			//We iterate through the columns to detect the more present class for the cluster of this row
			for (int j=0;j<counts[0].length;j++)
			{
				//If we find a higher value for the fixed row, we then modified the index element of the column which represents that class
				if (counts[i][j]>maxCount)
				{
					maxCount=counts[i][j];
					index=j;
				}
			}
			//The class of cluster of the row i is then the class which correspond to the column index
			clusterToclass[i]=index;
		}
		
		
		
		//Now we handle the clusters that does not correspond to any labeled instance. We have to assign them the nearest class.
		//We use the nearest centroid for this. THat is to say we assign to each element of the cluster the class which correspond to the nearest centroid.
		//We have to do this because to each cluster we have to assign a class, even if they does not have any labeled instance in them.
		for (int i=0;i<clusterToclass.length;i++)
		{
			//If the cluster does not have any labeled elements then we have to assign it the correspondent class of the nearest centroid
			if (clusterToclass[i]==-1)
			{
				// Copied so deleting cluster i leaves the clusterer's centroids as they are, and a
				// cluster cannot choose itself as nearest.
				Instances centroid=new Instances(clusterer.getClusterCentroids());
				Instance center=centroid.instance(i);
				centroid.delete(i);
				int nearestClass=-1;
				// Any finite distance beats the start value; with a single cluster the list is
				// empty and nearestClass stays -1.
				double minDist=Double.MAX_VALUE;
				for (int j=0;j<centroid.numInstances();j++)
				{
					// Row j of the copy is cluster j, or cluster j+1 past the deleted i; only clusters
					// with labeled instances have a class to give.
					int cluster=j<i?j:j+1;
					double dist=naiveDistance(center, centroid.instance(j));
					if (dist<minDist && Utils.sum(counts[cluster])>0)
					{
						minDist=dist;
						nearestClass=clusterToclass[cluster];
					}
				}
				clusterToclass[i]=nearestClass;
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

	public static void main(String args[]) throws Exception
	{
        weka.core.converters.ArffLoader loader=new ArffLoader();
        loader.setSource(new File("/home/user/context-arff/UCI/iris_norm.arff"));	         
        Instances dataset=loader.getDataSet();
        dataset.setClassIndex(dataset.numAttributes()-1);
        
    	Random rand=new Random(2);
    	//Train and test creation
		dataset=new Instances(dataset);
		// Seed 2 fixes the shuffle, so the labeled/unlabeled split repeats across runs.
		dataset.randomize(rand);
		// Integer percentage: 150 instances give 15 labeled and 135 unlabeled.
		int trainSize=(dataset.numInstances()*10)/100;
		int testSize=dataset.numInstances()-trainSize;
		
		Instances labeled=new Instances(dataset, 0, trainSize);
        Instances unlabeled=new Instances(dataset, trainSize, testSize);
        
        ClusterMajorityLabeling majo=new ClusterMajorityLabeling(labeled, unlabeled);
        majo.buildClassifier(unlabeled);
        
        Evaluation eval=new Evaluation(labeled);
        Evaluation eval2=new Evaluation(labeled);
        
        int folds = 10;
        
        // Each fold compares plain IB1 on the labeled fold with the method trained on the same
        // fold plus all unlabeled data; both are tested on the same held-out labeled instances.
        for (int n = 0; n < folds; n++) {
          Instances train = labeled.trainCV(folds, n);
          Instances test  = labeled.testCV(folds,n);

          IB1 ib1=new IB1();
          ib1.buildClassifier(train);
          eval.evaluateModel(ib1, test);
          
         ClusterMajorityLabeling majoClustering=new ClusterMajorityLabeling(train, unlabeled);
         majoClustering.buildClassifier(train);
          eval2.evaluateModel(majoClustering, test);
          }
        System.out.println(Tools.format(eval.pctCorrect())+"\t"+Tools.format(eval2.pctCorrect()));
          
    }
}
