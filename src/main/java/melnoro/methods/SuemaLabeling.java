/*
 * Builds a semi-supervised classifier in which the constructor does all the work. It pools labeled
 * and unlabeled rows and drops their last attribute. It then fits an ensemble of EM and k-means
 * clusterers on that pool and turns each clusterer's assignment into a new nominal attribute.
 * Naive Bayes is trained on the labeled rows of that enhanced data, with their class values copied
 * back as a final attribute. classifyInstance runs one instance through the same drop-and-append
 * steps using the stored clusterers and mode, and main compares the scheme against plain Naive
 * Bayes.
 */
package melnoro.methods;

import java.io.File;
import java.util.Enumeration;
import java.util.Random;

import melnoro.util.Tools;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.bayes.NaiveBayes;
import weka.clusterers.Clusterer;
import weka.clusterers.EM;
import weka.clusterers.SimpleKMeans;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ArffLoader;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Add;
import weka.filters.unsupervised.attribute.Remove;

public class SuemaLabeling extends Classifier{

	private Classifier m_classifier;
	private Instances m_labeled, m_unlabeled, forLearning;
	private Clusterer[] clusterers;
	
	/**
	 * Clustering configurations: SIMPLE fits one EM, LOW fits EM plus k-means, MED fits two of
	 * each, and HIGH fits numClasses of each.
	 */
	public final static int CONF_SIMPLE = 0,
							CONF_LOW = 1,
							CONF_MED = 2,
							CONF_HIGH = 3;
    public static final int WITH_ATT = 0;
    public static final int WITHOUT_ATT = 1;
    
    /**
     * Read by replaceByClusterings, so the constructor must assign it before its first call to
     * that method.
     */
    private int mode = -1;

	public SuemaLabeling(Instances labeled, Instances unlabeled, int clusterMode, int mode) throws Exception{
		m_labeled = labeled;
        this.mode = mode;
		// Labeled rows go in first and in order, so the first labeled.numInstances() rows of the
		// enhanced set match labeled row by row.
		Instances allInstances = new Instances(labeled);
		
		for(int i = 0; i < unlabeled.numInstances(); i++){
			allInstances.add(unlabeled.instance(i));
		}
		
		try{
            Remove filter = new Remove();
            // Remove uses 1-based indices, so numAttributes() names the last attribute, the class,
            // which keeps labels out of the clustering.
            filter.setAttributeIndices("" + (allInstances.numAttributes()));
            filter.setInputFormat(allInstances);
            allInstances = Filter.useFilter(allInstances, filter);
		}catch(Exception ex){
			throw ex;
		}
		
		
		Random rand = new Random();
		//Construction of the clusters according to the configuration of the algorithm
		try{
			if(clusterMode == CONF_SIMPLE){
				clusterers = new Clusterer[1];
				EM em = new EM();
				// Cluster count is drawn from 1 to 2*numClasses, so 3 classes gives 1 to 6;
				// together with random seeds, results differ between runs.
				em.setNumClusters(rand.nextInt(m_labeled.numClasses()*2)+1);
				em.setSeed(5+rand.nextInt());
				clusterers[0] = em;
				em.buildClusterer(allInstances);
			}else if(clusterMode == CONF_LOW){
				clusterers = new Clusterer[2];
				EM em = new EM();
				em.setNumClusters(rand.nextInt(m_labeled.numClasses()*2)+1);
				em.setSeed(5+rand.nextInt());
				clusterers[0] = em;
				em.buildClusterer(allInstances);
				SimpleKMeans kmeans = new SimpleKMeans();
				kmeans.setNumClusters(rand.nextInt(m_labeled.numClasses()*2)+1);
				kmeans.setSeed(5+rand.nextInt());
				clusterers[1] = kmeans;
				kmeans.buildClusterer(allInstances);
			}else if(clusterMode == CONF_MED){
				clusterers = new Clusterer[4];
				for(int i = 0; i < 2; i++){
					SimpleKMeans kmeans = new SimpleKMeans();
					kmeans.setNumClusters(rand.nextInt(m_labeled.numClasses()*2)+1);
					kmeans.setSeed(5+i+rand.nextInt());
					clusterers[i] = kmeans;
					kmeans.buildClusterer(allInstances);
				}
				for(int i = 0; i < 2; i++){
					EM em = new EM();
					em.setNumClusters(rand.nextInt(m_labeled.numClasses()*2)+1);
					em.setSeed(5+i+rand.nextInt());
					clusterers[i+2] = em;
					em.buildClusterer(allInstances);
				}
			}else if(clusterMode == CONF_HIGH){
				// k-means clusterers fill slots 0 to k-1 and EM fills k to 2k-1, where k is
				// numClasses; any other clusterMode leaves clusterers null and
				// replaceByClusterings then throws NullPointerException.
				clusterers = new Clusterer[labeled.numClasses()*2];
				for(int i = 0; i < labeled.numClasses(); i++){
					SimpleKMeans kmeans = new SimpleKMeans();
					kmeans.setNumClusters(rand.nextInt(m_labeled.numClasses()*2)+1);
					kmeans.setSeed(5+i+rand.nextInt());
					clusterers[i] = kmeans;
					kmeans.buildClusterer(allInstances);
				}
				for(int i = 0; i < labeled.numClasses(); i++){
					EM em = new EM();
					em.setNumClusters(rand.nextInt(m_labeled.numClasses()*2)+1);
					em.setSeed(5+i+rand.nextInt());
					clusterers[i+labeled.numClasses()] = em;
					em.buildClusterer(allInstances);
				}
			}

			
		}catch(Exception ex){
			throw ex;
		}
		
		//Clone of the dataset to give it the labels coming from the clusters
		Instances enhanced = replaceByClusterings(allInstances, clusterers);
		Instances forLearning = new Instances(enhanced,0, labeled.numInstances());
		String classValues = "";
		// Labels are listed in the labeled class attribute's order, so the value index copied at
		// the later loop maps to the same label name.
		Enumeration valueEnum = labeled.attribute(labeled.numAttributes()-1).enumerateValues();
		while(valueEnum.hasMoreElements()){
			classValues+= valueEnum.nextElement()+",";
		}
				
		//Adds a nominal class attribute holding the class values of the labeled data
		try{
			Add filter = new Add();
			filter.setAttributeIndex("last");
			filter.setNominalLabels(classValues.trim());
			filter.setAttributeName("class");
			filter.setInputFormat(forLearning);
			forLearning = Filter.useFilter(forLearning, filter);
		}catch(Exception ex){
			throw ex;
		}

		//Sets as values of the enhanced clone class attribute that is in the first labeled instances
		for(int i = 0; i < forLearning.numInstances(); i++){
			// Copies the stored value, which for a nominal attribute is the label index, from the
			// matching labeled row.
			forLearning.instance(i).setValue(forLearning.numAttributes()-1,labeled.instance(i).value(labeled.numAttributes()-1));
		}
		forLearning.setClassIndex(forLearning.numAttributes()-1);

		m_classifier = new NaiveBayes();
		try{
			m_classifier.buildClassifier(forLearning);
		}catch(Exception ex){
			throw ex;
		}
        this.forLearning = forLearning;
	}
	
	@Override
	public double classifyInstance(Instance inst) throws Exception{
		
		// An empty copy of the labeled header gives the instance the same format the clusterers
		// were trained on before the same class removal.
		Instances instProxy = new Instances(m_labeled, 0, 0);
		instProxy.add(inst);
		
		try{
            Remove filter = new Remove();
            filter.setAttributeIndices("" + (instProxy.numAttributes()));
			filter.setInputFormat(instProxy);
			instProxy = Filter.useFilter(instProxy, filter);
		}catch(Exception ex){
			throw ex;
		}
		
		Instances replaced = replaceByClusterings(instProxy,clusterers);
		
		String classValues = "";
		Enumeration valueEnum = m_labeled.attribute(m_labeled.numAttributes()-1).enumerateValues();
		while(valueEnum.hasMoreElements()){
			classValues+= valueEnum.nextElement()+",";
		}
		
		// Appends a class attribute with a missing value so the header has the same layout as
		// forLearning, which Naive Bayes was trained on.
		try{
			Add filter = new Add();
			filter.setAttributeIndex("last");
			filter.setNominalLabels(classValues.trim());
			filter.setAttributeName("class");
			filter.setInputFormat(replaced);
			replaced = Filter.useFilter(replaced, filter);
		}catch(Exception ex){
			throw ex;
		}
		
		replaced.setClassIndex(replaced.numAttributes()-1);
		
		return m_classifier.classifyInstance(replaced.firstInstance());
	}
	
	/**
	 * Empty because the model is built in the constructor, so calling it, as main does, changes
	 * nothing.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {}
	
	/**
	 * For each clusterer i, appends a nominal attribute "clustering"+i with labels c0 to c(n-1)
	 * and fills it with each row's cluster index. With 4 input attributes, clusterer 0 writes
	 * index 4 and clusterer 1 writes index 5. The clusterer reads rows of the unmodified dataset,
	 * so it sees the attributes it was fitted on.
	 */
	public Instances replaceByClusterings(Instances dataset, Clusterer[] clusterers) throws Exception{
		Instances copy = new Instances(dataset);
		try{
			for(int i = 0; i < clusterers.length; i++){
				Clusterer clusterer = clusterers[i];
				String classValues = "";
				for(int j = 0; j < clusterer.numberOfClusters(); j++){
					classValues += "c"+j+",";
				}	
				
				Add filter = new Add();
				
				filter.setAttributeIndex("last");
				filter.setNominalLabels(classValues.trim());
				filter.setAttributeName("clustering"+i);
				filter.setInputFormat(copy);
				copy = Filter.useFilter(copy, filter);
				for(int j = 0; j < copy.numInstances(); j++){
					copy.instance(j).setValue(dataset.numAttributes()+i, clusterer.clusterInstance(dataset.instance(j)));					
                }
			}
            // Drops attributes 1 to n, the originals, leaving only the cluster attributes.
            if(mode == WITHOUT_ATT){
                Remove removeFilter = new Remove();
                removeFilter.setAttributeIndices("first-"+dataset.numAttributes());
                removeFilter.setInputFormat(copy);
                copy = Filter.useFilter(copy, removeFilter);
            }
			return copy;
		}catch(Exception ex){
			throw ex;
		}

	}

	@Override
	public String getRevision(){
		return "1.1";
	}
	
	public static void main(String[] args) throws Exception{
		
		ArffLoader loader = new ArffLoader();
		loader.setSource(new File("/home/user/context-arff/UCI/iris_norm.arff"));
		Instances dataset = loader.getDataSet();
		dataset.setClassIndex(dataset.numAttributes()-1);
		
		// Randomize
		Random rand = new Random();
		dataset = new Instances(dataset);
		dataset.randomize(rand);
		
		// Only 7 rows are labeled, and every remaining row becomes the unlabeled pool used for
		// clustering.
		int trainSize = 7;
		int testSize = dataset.numInstances() - trainSize;
		Instances labeled = new Instances(dataset, 0, trainSize);
		Instances unlabeled = new Instances(dataset, trainSize, testSize);
		
		//Sets up evaluations
		Evaluation eval = new Evaluation(labeled);
		Evaluation suemaEval = new Evaluation(labeled);
		
		// With 7 rows and 2 folds, Weka gives fold 0 four test rows and three training rows, and
		// fold 1 three test rows and four training rows.
		int folds = 2;
		for(int n = 0; n < folds; n++){
			Instances train = labeled.trainCV(folds, n);
			Instances test = labeled.testCV(folds, n);
			
			//Builds and evaluates NaiveBayes and SuemaLabeling
			NaiveBayes naive = new NaiveBayes();
			naive.buildClassifier(train);
			eval.evaluateModel(naive, test);
			// A new model is built per fold, so clusters are refitted on that fold's training rows
			// plus the same unlabeled pool.
			SuemaLabeling suemalabeling = new SuemaLabeling(train, unlabeled, CONF_SIMPLE, WITH_ATT);
			suemalabeling.buildClassifier(train);
			suemaEval.evaluateModel(suemalabeling,test);
		}
		System.out.println(Tools.format(eval.pctCorrect())+"\t"+Tools.format(suemaEval.pctCorrect()));
	}
	
}
