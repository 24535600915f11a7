/*
 * Finds a semi-supervised medoid clustering by hill climbing and uses it as a classifier.
 * buildClassifier clusters the unlabelled copy taken in the constructor, scoring each candidate
 * medoid set with MedoidClustering against the labelled copy. It keeps moving to a better
 * neighbour until none improves. The result is stored in solution, and classification and cluster
 * queries delegate to it, so buildClassifier must run first.
 */
package melnoro.houston;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import melnoro.util.Tools;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ArffLoader;
import weka.filters.Filter;
import weka.filters.unsupervised.instance.Randomize;

public class SRIDHCR extends Classifier {

	private static final long serialVersionUID = -4859987822057918185L;
	
	public MedoidClustering solution;
	public double q_x;
	private Classifier m_classifier;
	private Instances m_labeled;
	private Instances m_unlabeled;

	public SRIDHCR(Instances labeled, Instances unlabeled){
		m_labeled=new Instances(labeled);
		m_unlabeled= new Instances(unlabeled);
	}
	
	public double classifyInstance(Instance i) throws Exception {
		return solution.classifyInstance(i);
	}

	public int numberOfClusters() throws Exception {
		return solution.numberOfClusters();
	}

	public int clusterInstance(Instance i) throws Exception {
		return solution.clusterInstance(i);
	}

	
	public void buildClassifier(Instances dataset) throws Exception {
		// Starts from 5 distinct unseeded random indices, or from all unlabeled instances when
		// there are fewer.
		int NB_CLUSTER_INIT =Math.min(5, m_unlabeled.numInstances());
		Random init=new Random();
		ArrayList<Integer> initial_solution = new ArrayList<Integer>();
		for (int k = 0, next ; k < NB_CLUSTER_INIT;) {
			next = init.nextInt(m_unlabeled.numInstances());
			if (!initial_solution.contains(next)) {
				initial_solution.add(next);
				k++;
			}
		}

		MedoidClustering current_solution = new MedoidClustering(initial_solution, m_labeled);

		// Clustering always runs over the unlabelled copy. Medoid indices are positions in that
		// copy, and the labelled copy only supplies classes.
		current_solution.buildClassifier(m_unlabeled);
		
		double best_evaluation = current_solution.evaluate();

		int gen = 0;

		// Iterate following a modified hill climbing algorithm.
		boolean swap = true;
		// Neighbours are every set with one extra non-medoid instance plus every set with one
		// medoid removed, each fully evaluated. With 100 unlabelled instances and 5 medoids that
		// is 95 + 5 = 100 candidates.
		while (swap) {
			ArrayList<MedoidClustering> solutions = new ArrayList<MedoidClustering>();
			for(int j=0 ; j<m_unlabeled.numInstances(); j++) {
				ArrayList<Integer> new_solution = (ArrayList<Integer>) current_solution.medoid.clone();
				if(!current_solution.medoid.contains(j)) {
					new_solution.add(j);
					solutions.add(new MedoidClustering(new_solution, m_labeled));
				}
			}
			for(int j=0 ; j<current_solution.medoid.size(); j++) {
				ArrayList<Integer> new_solution = (ArrayList<Integer>) current_solution.medoid.clone();
					new_solution.remove(j);
					solutions.add(new MedoidClustering(new_solution, m_labeled));
			}
			
			swap = false;
			// Candidates are compared with the best value found so far. The move taken is the
			// lowest-fitness neighbour, earliest on ties, or an equal-fitness neighbour with fewer
			// medoids than the one currently chosen. The loop ends when no neighbour is accepted.
			for (MedoidClustering current_medoidClustering : solutions) {
				current_medoidClustering.buildClassifier(m_unlabeled);
				double current_evaluation = current_medoidClustering.fitness;
				if (current_evaluation < best_evaluation
						|| (current_evaluation == best_evaluation && current_medoidClustering.medoid.size() < current_solution.medoid.size())) {
					swap = true;
					best_evaluation = current_evaluation;
					current_solution = current_medoidClustering;
				}
			}
		}
		// Evaluate the solution.
		current_solution.b=true;
		// Rebuilds the chosen clustering's cluster-to-class table before storing it; q_x keeps its
		// fitness.
		current_solution.evaluate();
		solution=current_solution;
		q_x=best_evaluation;
	}


   /**
    * Labels 10% of a data set shuffled with seed 6, builds once, then prints 5-fold
    * cross-validated accuracy using seed 8.
    */
   public static void main(String[] args) throws Exception {
		

       ArffLoader loader = new ArffLoader();
       loader.setSource(new File("/home/demo/context-arff/UCI/iris_norm.arff"));

	   Random r=new Random(8);
	   Instances dataset = loader.getDataSet();
	   dataset.setClassIndex(dataset.numAttributes()-1);

	   Randomize filter = new Randomize();
			filter.setRandomSeed(6);
			filter.setInputFormat(dataset);
			dataset = Filter.useFilter(dataset, filter); 
			
			int trainSize = dataset.numInstances()*10/100;
			int testSize = dataset.numInstances() - trainSize;
			Instances labeled = new Instances(dataset, 0, trainSize);
			Instances unlabeled = new Instances(dataset, trainSize, testSize);
			
		SRIDHCR clusterer = new SRIDHCR(labeled, unlabeled);
		clusterer.buildClassifier(unlabeled);

	    // Each fold of the cross-validation builds its own copy of the classifier. That build also
	    // clusters the constructor's unlabelled set, so folds differ through the unseeded random
	    // start.
	    Evaluation eval = new Evaluation(dataset);
	   
	    eval.crossValidateModel(clusterer, dataset, 5 , r);
	    System.out.println(Tools.format(eval.pctCorrect()));
	   
   }

	
	public String getRevision() {
		return null;
	}
}
