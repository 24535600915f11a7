package melnoro.houston;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.TreeSet;

import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ArffLoader;
import weka.filters.Filter;
import weka.filters.unsupervised.instance.Normalize;
import weka.filters.unsupervised.instance.Randomize;

/**
 * Genetic clustering algorithm. The algorithm represent the clustering as a
 * set of medoids.
 */
public class SCEC extends Classifier 
{
	private static final long serialVersionUID = 8600905215305028282L;
	
		/**
		 * One uniform draw is checked against mutation first, then crossover, then falls to copy.
		 * While both thresholds are 0.95, crossover cannot be chosen.
		 */
		double mutation=0.95, crossover=0.95, copy=1; // proportion of operator for the ga
  		int kForTournament=3; // k to use for tournament selection
  		ArrayList<MedoidClustering> population; // the current population
  		
  		public MedoidClustering bestIndividu; // the most fit clustering 
  		int nbGeneration=100; // number of generation
  		int nbIndividu=10;	// population size
  		/**
  		 * Seeds medoid and tournament draws only; operator choice and crossover coin flips use
  		 * Math.random, so runs are not repeatable.
  		 */
  		Random r=new Random(349); // random variable
  		Instances dataset; // the dataset to cluster
		private Classifier m_classifier;
		private Instances m_labeled;
		private Instances m_unlabeled;
	
	public SCEC(Instances labeled, Instances unlabeled) {
		m_labeled=new Instances(labeled);
		m_unlabeled=new Instances(unlabeled);
	}

	/**
	 * Each generation makes nbIndividu-1 offspring plus the best individual so far, which keeps
	 * the population at nbIndividu. That size is what KTournament indexes.
	 */
	public void buildClassifier(Instances dataset) {
		this.dataset=dataset;
		initPopulation();
		for(int i=0;i<nbGeneration;i++){
			// create new population
			ArrayList<MedoidClustering> new_population = new ArrayList<MedoidClustering>();
			while(new_population.size()<nbIndividu-1){
				// choose operator
				double dice=Math.random();
				if(dice<mutation)
					mutation(new_population);
				else if(dice<crossover)
					crossover(new_population);
				else
					copy(new_population);
			}
			bestIndividu();
			new_population.add(bestIndividu); // elitism
			population=(ArrayList<MedoidClustering>)new_population.clone(); // replacing old pop by new one
			// mutation probability decrease every generation
			mutation=crossover-(crossover/nbGeneration)*i;
		}
		bestIndividu();
	}
	
	public void mutation(ArrayList<MedoidClustering> newpop){
		// Clones the winner's medoids so the parent in the population stays unchanged.
		MedoidClustering selected=new MedoidClustering((ArrayList<Integer>)KTournament().medoid.clone(),m_labeled);
		if(selected.numberOfClusters()<2){
			selected.buildClassifier(dataset);
			newpop.add(selected);
			return;
		}
		// random cluster to delete
		int toremove=r.nextInt(selected.numberOfClusters());
		// remove(int) removes by position, not by instance index.
		selected.medoid.remove(toremove);
		int v;
		// draw new instance different of old medoids
		do{
			// Needs more instances than medoids, or this never ends.
			v=r.nextInt(dataset.numInstances());
		} while(selected.medoid.contains(v));
		selected.medoid.add(v);
		selected.buildClassifier(dataset);
		newpop.add(selected);
	}
	
	// choose intersection 
	public void crossover(ArrayList<MedoidClustering> newpop){
		// Shared medoids are always kept, and the others each survive with probability 1/2, so
		// child size varies. An empty child adds nothing and the caller draws again.
		ArrayList<Integer> cross=new ArrayList<Integer>();
		MedoidClustering s1=KTournament();
		MedoidClustering s2=KTournament();
		for(int i=0;i<s1.medoid.size();i++){
			if(s2.medoid.contains(s1.medoid.get(i)))
				cross.add(s1.medoid.get(i));
			else if(Math.random()>0.5)
				cross.add(s1.medoid.get(i));
		}
		for(int i=0;i<s2.medoid.size();i++){
			if(!s1.medoid.contains(s2.medoid.get(i)))
				if(Math.random()>0.5)
					cross.add(s2.medoid.get(i));
		}
		if(cross.size()==0)
			return;
		MedoidClustering selected=new MedoidClustering(cross,m_labeled);
		selected.buildClassifier(dataset);
		newpop.add(selected);
	}
	
	public void copy(ArrayList<MedoidClustering> newpop){
		MedoidClustering selected=new MedoidClustering((ArrayList<Integer>)KTournament().medoid.clone(),m_labeled);
		selected.buildClassifier(dataset);
		newpop.add(selected);
	}
	
	/**
	 * Draws kForTournament individuals with replacement and returns the lowest fitness.
	 */
	public MedoidClustering KTournament(){
		TreeSet<MedoidClustering> tournament =new TreeSet<MedoidClustering>();
		for(int i=0;i<kForTournament;i++){
			MedoidClustering tmp=population.get(r.nextInt(nbIndividu));
			tournament.add(tmp);
		}
		return tournament.first();
	}
	
	public void bestIndividu(){
		if(bestIndividu==null) bestIndividu=population.get(0);
		for(int i=0;i<population.size();i++){
			// Only strictly lower fitness replaces the best, so ties keep the earlier one.
			if(bestIndividu.fitness>population.get(i).fitness)
				bestIndividu=population.get(i);
		}
	}
	
	public void initPopulation(){
		population=new ArrayList<MedoidClustering>();
		for(int i=0; i<nbIndividu; i++){
			// n is raised to at least c+1: for c=3, nextInt(6) yields n of 4 or 5. The dataset
			// needs at least n instances.
			int n=r.nextInt(dataset.numClasses()*2);
			if(n<dataset.numClasses()+1)
				n=dataset.numClasses()+1;
			// random draw medoids
			ArrayList<Integer> initial_solution = new ArrayList<Integer>();
			for (int j = 0, next ; j < n;) {
				next = r.nextInt(dataset.numInstances());
				if (!initial_solution.contains(next)) {
					initial_solution.add(next);
					j++;
				}
			}
			MedoidClustering current_solution = new MedoidClustering(initial_solution,m_labeled);
			current_solution.buildClassifier(dataset);
			population.add(current_solution);
		}
	}

	/** classify an instance : return the class assigned to the cluster
	  of its nearest medoid in the best clustering */
	public double classifyInstance(Instance i) throws Exception {
		return  bestIndividu.classifyInstance(i);
	}

	  public int clusterInstance(Instance i) throws Exception {
	    return bestIndividu.clusterInstance(i);
	  }

	  public int numberOfClusters()  throws Exception {
	    return bestIndividu.numberOfClusters();
	  }
	  
   public static void main(String[] args) throws Exception {
		

       ArffLoader loader = new ArffLoader();
       loader.setSource(new File("c:\\vote.arff"));
	  
	   Instances dataset = loader.getDataSet();
	   dataset.setClassIndex(dataset.numAttributes()-1);
	   
	   	try {
	     			Normalize filter = new Normalize(); 
				filter.setInputFormat(dataset);
	     			dataset=Filter.useFilter(dataset, filter);
				}
	     		catch (Exception e) {e.printStackTrace();}
	     		Randomize filter = new Randomize();
				filter.setRandomSeed(6);
				filter.setInputFormat(dataset);
				dataset = Filter.useFilter(dataset, filter); 
	   
   }

	public String getRevision() {
		return null;
	}
}
