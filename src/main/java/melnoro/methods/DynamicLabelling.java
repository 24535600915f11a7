package melnoro.methods;

import melnoro.weka.IB1;

import weka.classifiers.Classifier;
import weka.classifiers.bayes.NaiveBayes;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Labels unlabeled instances one at a time, nearest first, so each new label can decide the next
 * one; then trains Naive Bayes on the result.
 */
public class DynamicLabelling extends Classifier {

	private Classifier m_classifier;
	//labeled samples
	private Instances m_labeled;
	//unlabeled samples
	private Instances m_unlabeled;
	
	
	public DynamicLabelling(Instances labeled,Instances unlabeled)	{
		m_labeled=new Instances(labeled);
		m_unlabeled=new Instances(unlabeled);
	}
	//m_unlabeled is refilled with the newly labeled samples at the end.
	@Override
	public void buildClassifier(Instances data) throws Exception {
		labelUnlabeled();
	}

	@Override
	public double classifyInstance(Instance inst) throws Exception {
		return m_classifier.classifyInstance(inst);
	}
	
	/**
	 * Labeling unlabeled samples according to first nearest labeled sample. The newly labeled samples are also stored as potentially labeled.
	 * These samples are dynamically labeled and the classifier is built according to the labeled samples.
	 */
	private void labelUnlabeled(){
		
		IB1 classifier= new IB1();
		Instances copy=new Instances(m_labeled);
		Instances backup= new Instances(m_labeled,m_labeled.numInstances());

		try {
			// IB1 is rebuilt on every pass, so n unlabeled instances cost n rebuilds. With no
			// unlabeled instances the loop is skipped and Naive Bayes sees only the labeled set.
			while(m_unlabeled.numInstances()>0)		{
				//building classifier according to labeled (including previous labeled samples) sample 
				classifier.buildClassifier(copy);
					double minDist=Double.MAX_VALUE;
					int index=-1;
					//Seek for the sample closer to one labeled sample (first nearest neighbour)
					for(int i=0;i<m_unlabeled.numInstances();i++) {
						double distance = classifier.shortestDistance(m_unlabeled.instance(i));
						if(distance<minDist)	{
							minDist=distance;
							index = i;
						}
					}
					//Label
					int classe=(int) classifier.classifyInstance(m_unlabeled.instance(index));
					m_unlabeled.instance(index).setClassValue(classe);
					//Stored in potential labeled samples
					copy.add(m_unlabeled.instance(index));
					//copy for backup potential labeled samples 
					backup.add(m_unlabeled.instance(index));
					//removing
					m_unlabeled.delete(index);
			}
			
			// backup holds the labeled instances because the loop empties m_unlabeled; they come
			// back in labeling order, not their first order.
			for(int i=0;i<backup.numInstances();i++)
				m_unlabeled.add(backup.instance(i));
			//Build classifier with potential labeleds samples.
			m_classifier = new NaiveBayes();
			m_classifier.buildClassifier(copy);
		}
		catch (Exception e) {
			// The exception is printed, not rethrown, so buildClassifier returns normally even
			// when labeling fails.
			e.printStackTrace();
		}
	}
	
	@Override
	public String getRevision() {
		return "1.1" ;
	}

}
