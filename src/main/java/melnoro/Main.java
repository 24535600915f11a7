/*
 * Benchmarks supervised and semi-supervised classifiers on one ARFF data set, given as the first
 * argument. For each labelled-set size it prints the mean and standard deviation of test accuracy
 * per method. main loads and shuffles the data, then calls evaluation once for each of 2, 4, 8 and
 * 16 labelled examples per class. Each evaluation call runs five random splits and builds every
 * method on the same small training sample with a shared unlabelled pool. It scores each method on
 * the labelled half and gathers the accuracies into one printed line.
 */
package melnoro;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import melnoro.houston.SCEC;
import melnoro.houston.SRIDHCR;
import melnoro.methods.ClusterMajorityLabeling;
import melnoro.methods.DynamicLabelling;
import melnoro.methods.RefinedClustering;
import melnoro.methods.SeededKmeans;
import melnoro.methods.StaticLabelling;
import melnoro.methods.SuemaLabeling;
import melnoro.util.Tools;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.lazy.IB1;
import weka.classifiers.trees.J48;
import weka.core.Instances;
import weka.core.converters.ArffLoader;
import weka.filters.Filter;
import weka.filters.unsupervised.instance.Randomize;
import weka.filters.unsupervised.instance.Resample;

public class Main {

	public static void main(String[] args) throws Exception {
		System.out.println("\t\t processing... "+args[0]);
		ArffLoader loader = new ArffLoader();
		loader.setSource(new File(args[0]));
		Instances dataset = loader.getDataSet();
		dataset.setClassIndex(dataset.numAttributes()-1);
		Randomize filter =new Randomize(); 
		filter.setInputFormat(dataset);
		dataset=Filter.useFilter(dataset, filter);
		evaluation(dataset,2);
		evaluation(dataset,4);
		evaluation(dataset,8);
		evaluation(dataset,16);
	}
	
	public static void evaluation(Instances dataset2, int nbExamples) throws Exception{
		int nbMethod=19;
		int nbXP=5;
		// One row per method slot and one column per run. A slot with no method, or one whose run
		// failed, keeps 0.0, and that 0.0 still enters the mean.
		double[][] results=new double[nbMethod][nbXP];
		ArrayList<Classifier> methods=new ArrayList<Classifier>();
		ArrayList<Evaluation> evals=new ArrayList<Evaluation>();
		Random rand=new Random();
		for(int k=0;k<nbXP;k++){
			Instances dataset=new Instances(dataset2);
			dataset.randomize(rand);
			// Half the shuffled instances, rounded down (151 gives 75), form the labelled pool,
			// which also becomes the test set. The rest form the unlabelled pool.
			int trainSize = dataset.numInstances()*50/100;
			int testSize = dataset.numInstances() - trainSize;
			Instances labeled = new Instances(dataset, 0, trainSize);
			Instances unlabeled = new Instances(dataset, trainSize, testSize);
			Resample resample=new Resample();
			// The unlabelled pool is cut to a 50% sample. If filtering throws, the full pool is
			// kept because the assignment never happens.
			resample.setSampleSizePercent(50);
			try {
				resample.setInputFormat(unlabeled);
				unlabeled=Filter.useFilter(unlabeled,resample);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Instances test=new Instances(labeled);
			// fill the training set
			Instances train = new Instances(labeled,0,0);
			// Makes nbExamples times the class count draws in total (4 with 3 classes gives 12),
			// each uniform over the labelled pool. Nothing is removed, so repeats are possible and
			// the class mix is not forced to be even. The emptiness check stops drawing from an
			// empty pool.
			for(int j=0;j<nbExamples*dataset.numClasses() && test.numInstances()!= 0 ;j++){
				int toSel=rand.nextInt(test.numInstances());
				train.add(test.instance(toSel));
			}
			methods.clear();
			methods.add(new IB1());
			methods.add(new NaiveBayes());
			methods.add(new J48());
			methods.add(new StaticLabelling(train, unlabeled));			
			methods.add(new DynamicLabelling(train, unlabeled));
			methods.add(new ClusterMajorityLabeling(train, unlabeled));
			methods.add(new RefinedClustering(train, unlabeled));
			// If the SCEC constructor throws, SRIDHCR is not added either. Later methods then
			// shift into lower result rows, so printed columns no longer match the same methods.
			try{
				methods.add(new SCEC(train, unlabeled));
				methods.add(new SRIDHCR(train, unlabeled));	
			} catch(Exception e){}				 
			methods.add(new SeededKmeans(train,unlabeled,SeededKmeans.SeedType.SEEDED_KMEANS));
			methods.add(new SeededKmeans(train,unlabeled,SeededKmeans.SeedType.CONTRAINTED_KMEANS));
			methods.add(new SuemaLabeling(train,unlabeled,SuemaLabeling.CONF_SIMPLE,SuemaLabeling.WITH_ATT));
			methods.add(new SuemaLabeling(train,unlabeled,SuemaLabeling.CONF_LOW,SuemaLabeling.WITH_ATT));
			methods.add(new SuemaLabeling(train,unlabeled,SuemaLabeling.CONF_MED,SuemaLabeling.WITH_ATT));
			methods.add(new SuemaLabeling(train,unlabeled,SuemaLabeling.CONF_HIGH,SuemaLabeling.WITH_ATT));
			methods.add(new SuemaLabeling(train,unlabeled,SuemaLabeling.CONF_SIMPLE,SuemaLabeling.WITHOUT_ATT));
			methods.add(new SuemaLabeling(train,unlabeled,SuemaLabeling.CONF_LOW,SuemaLabeling.WITHOUT_ATT));
			methods.add(new SuemaLabeling(train,unlabeled,SuemaLabeling.CONF_MED,SuemaLabeling.WITHOUT_ATT));
			methods.add(new SuemaLabeling(train,unlabeled,SuemaLabeling.CONF_HIGH,SuemaLabeling.WITHOUT_ATT));
			try{
				evals.clear();
				// Each Evaluation takes its class priors from the labelled pool.
				for(int i=0;i<methods.size();i++)
					evals.add(new Evaluation(labeled));
				// All models are built before any is tested. An exception from any one build skips
				// every evaluation of this run, leaving the whole column at 0.0.
				for(Classifier method : methods)
					method.buildClassifier(train);
				for(int i=0;i<evals.size();i++){
					evals.get(i).evaluateModel(methods.get(i), test);
					results[i][k]= evals.get(i).pctCorrect();
				}
			} catch(Exception e){
			}
		}
		// The printed name is the relation name up to its first hyphen, so the relation name must
		// contain one or substring throws.
		String name=dataset2.relationName().substring(0, dataset2.relationName().indexOf("-"));
		
		double[] means=new double[results.length];
		double[] std=new double[results.length];
		for(int i=0;i<results.length;i++){			
			for(int j=0;j<results[0].length;j++)
				means[i]+=results[i][j];
			means[i]/=results[0].length;
		}
		// Population standard deviation, dividing by the run count. Runs of 80, 80, 90, 90 and 100
		// give a mean of 88, squared deviations summing to 280, and sqrt(280/5) ≈ 7.48.
		for(int i=0;i<std.length;i++){
			for(int j=0;j<results[0].length;j++)
				std[i]+=(results[i][j]-means[i])*(results[i][j]-means[i]);
			std[i]=Math.sqrt(std[i]/results[0].length);
		}
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<means.length;i++)
			sb.append(Tools.format(means[i])+" ("+Tools.format(std[i])+")"+"\t");
		System.out.println(name+" ("+nbExamples+") "+"\t"+sb.toString());
		
	}

}
