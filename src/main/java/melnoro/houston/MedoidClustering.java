/*
 * Represents a clustering as a list of medoid positions in the data set passed to buildClassifier.
 * It becomes a classifier by giving each cluster the majority class of the labelled instances
 * nearest its medoid. buildClassifier stores the data, builds a Euclidean distance over it and
 * calls evaluate, which fills the cluster-to-class table and the fitness. classifyInstance and
 * clusterInstance depend on that state. Lower fitness is better, and compareTo orders clusterings
 * by fitness so search code can rank candidates.
 */
package melnoro.houston;

import java.util.ArrayList;

import weka.classifiers.Classifier;
import weka.core.EuclideanDistance;
import weka.core.Instance;
import weka.core.Instances;

public class MedoidClustering extends Classifier implements Comparable {
	
	private static final long serialVersionUID = -8608288604017390275L;
	
	/**
	 * These are positions into dataset, not instance copies. The constructor keeps the caller's
	 * list, so changing it later needs another evaluate to refresh fitness and classes.
	 */
	public ArrayList<Integer> medoid;
	public Instances dataset;
	public boolean b=false;
	/**
	 * Fitness caches the result of the last evaluate call; lower is better.
	 */
	public double fitness, tightness;
	public double impurity=0,penality=0;
	EuclideanDistance eucl_dst;
	private Instances m_labeled;
	private int[] clusterToclass;

	public MedoidClustering(ArrayList<Integer> medoid, Instances labeled) {	
		this.medoid=medoid;
		m_labeled=labeled;
	}

	@Override
	public void buildClassifier(Instances dataset) {		
		this.dataset=dataset;
		eucl_dst=new EuclideanDistance(dataset);
		evaluate();
	}

	public String toString(){
		return medoid.toString();
	}

	public double evaluate() {
		double res=-1;
		impurity=0;
		penality=0;
		tightness=0;
		double beta=0.1;
		double k=medoid.size();
		double c=dataset.numClasses();
		// Clusters beyond the class count are penalised. 5 medoids, 3 classes and 50 instances
		// give sqrt(2/50) = 0.2, which adds 0.02 after weighting by beta.
		if(k>c){
			penality=Math.sqrt((k-c)/dataset.numInstances());
		}
		ArrayList<int[]> distribution=new ArrayList<int[]>();
		double[][] tightness_t=new double[medoid.size()][2];
		for (int i = 0; i < medoid.size(); i++) 
			distribution.add(new int[dataset.numClasses()]);
		try {
			for (int i = 0; i < dataset.numInstances(); i++) {
				Instance current_instance = dataset.instance(i);
				double best_distance = Double.MAX_VALUE;
				int choosed_medoid = 0;
				// Medoids are skipped so their zero self-distance does not lower tightness.
				// Distance ties go to the earliest medoid in the list.
				if(!medoid.contains(i)){
					for (int j = 0; j < medoid.size(); j++) {
						Instance current_medoid = dataset.instance(medoid.get(j));
						double current_distance = eucl_dst.distance(current_instance, current_medoid);
						if (current_distance < best_distance) {
							choosed_medoid = j;
							best_distance = current_distance;
						}
					}
					tightness_t[choosed_medoid][0]+=best_distance;
					tightness_t[choosed_medoid][1]++;
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tightness is the mean distance inside each non-empty cluster, summed and then divided by
		// all medoids, so empty clusters add zero.
		for(int i=0;i<tightness_t.length;i++)
			if(tightness_t[i][1]>0){
				tightness_t[i][0]=tightness_t[i][0]/tightness_t[i][1];
				tightness+=tightness_t[i][0];
			}
		tightness/=medoid.size();
		// Each labelled instance, which need not be in dataset, goes to its nearest medoid and is
		// counted under its class there.
		for (int i = 0; i < m_labeled.numInstances(); i++) {
			Instance ins = m_labeled.instance(i);
			double best_distance = Double.MAX_VALUE;
			int choosed_medoid = 0;
			for (int j = 0; j < medoid.size(); j++) {
				Instance current_medoid = dataset.instance(medoid.get(j));
				double current_distance = eucl_dst.distance(ins, current_medoid);
				if (current_distance < best_distance) {
					choosed_medoid = j;
					best_distance = current_distance;
				}
			}
			distribution.get(choosed_medoid)[(int)ins.classValue()]++;
		}
		int max_indice; int x=0;
		clusterToclass= new int[ medoid.size()];
		for(int[]t: distribution){
			max_indice=0;
			// Strict comparison keeps the lowest class index on ties. Every labelled instance
			// outside its cluster's majority adds one to impurity, and a cluster with no labelled
			// instance gets -1 for now.
			for (int i = 1; i < t.length; i++) 
				if (t[i] > t[max_indice])
					max_indice = i;
			for (int i = 0; i < t.length; i++) 
				if (i != max_indice)
					impurity += t[i];
			if (t[max_indice] != 0)
				clusterToclass[x]=max_indice;
			else clusterToclass[x]=-1;
			x++;	
		}
		ArrayList<Integer> toAvoid=new ArrayList<Integer>();
		// Each -1 cluster copies the class of the nearest other medoid that has one, trying
		// farther medoids in turn. Clusters resolved earlier in this loop count as labelled. At
		// least one cluster must hold a labelled instance, otherwise index stays -1 and the lookup
		// fails.
		for(int i=0;i<clusterToclass.length;i++)
			if(clusterToclass[i]==-1){
				toAvoid=new ArrayList<Integer>();
				while(clusterToclass[i]==-1){
					Instance ins=dataset.instance(medoid.get(i));
					int index=-1;
					double distance=Double.MAX_VALUE;
					for(int l=0;l<medoid.size();l++){
						if(l!=i && !toAvoid.contains(l)){
							Instance target=dataset.instance(medoid.get(l));
							double dist = eucl_dst.distance(target,ins);
							if(dist<distance){
								distance=dist;
								index=l;
							}
						}
					}
					if(clusterToclass[index]!=-1)
						clusterToclass[i]=clusterToclass[index];
					else
						toAvoid.add(index);
				}
			}
		// Impurity is divided by the size of the clustered data set, not by the labelled count. It
		// is then combined with fixed weights: 0.2 for tightness and 0.1 for the penalty.
		impurity/=dataset.numInstances();
		res=impurity+0.2*tightness+beta*penality;
		fitness=res;
		return res;
	}

	public int numberOfClusters() {
		return medoid.size();
	}

	/**
	 * Returns the position of the nearest medoid in the medoid list, so buildClassifier must have
	 * run first.
	 */
	public int clusterInstance(Instance instance) throws Exception {
		double best_distance = Double.MAX_VALUE;
		int choosed_medoid = 0;
		for (int j = 0; j < medoid.size(); j++) {
			Instance current_medoid = dataset.instance(medoid.get(j));
			double current_distance = eucl_dst.distance(instance, current_medoid);
			if (current_distance < best_distance) {
				choosed_medoid = j;
				best_distance = current_distance;
			}
		}
		return choosed_medoid;
	}

	public double classifyInstance(Instance instance) throws Exception {
		double best_distance = Double.MAX_VALUE;
		int choosed_medoid = 0;
		for (int j = 0; j < medoid.size(); j++) {
			Instance current_medoid = dataset.instance(medoid.get(j));
			double current_distance = eucl_dst.distance(instance, current_medoid);
			if (current_distance < best_distance) {
				choosed_medoid = j;
				best_distance = current_distance;
			}
		}
		// Returns the class index of the nearest medoid's cluster. After evaluate completes, no
		// entry in the table is -1.
		return clusterToclass[choosed_medoid];
	}

	@Override
	public int compareTo(Object arg0) {
		MedoidClustering ri=(MedoidClustering)arg0;
		if(ri.fitness<fitness)
			return 1;
		else if(ri.fitness>fitness)
			return -1;
		else return 0;
	}

	@Override
	public String getRevision() {
		return null;
	}

}
