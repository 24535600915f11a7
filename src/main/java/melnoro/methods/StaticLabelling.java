/*
 * Labels each unlabeled instance with the class that a 1-nearest-neighbour model built on the
 * labeled set predicts, then trains naive Bayes on the labeled and newly labeled instances
 * together. Predictions are passed straight to that naive Bayes model.
 */
package melnoro.methods;

import weka.classifiers.Classifier;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.lazy.IB1;
import weka.core.Instance;
import weka.core.Instances;

public class StaticLabelling extends Classifier {

	private Classifier m_classifier;
	//labeled samples
	private Instances m_labeled;
	//unlabeled samples
	private Instances m_unlabeled;
	
	public StaticLabelling(Instances labeled,Instances unlabeled)	{
		m_labeled=new Instances(labeled);
		m_unlabeled=new Instances(unlabeled);
	}

	@Override
	public void buildClassifier(Instances data) throws Exception {
		// Labeling must run first, because the naive Bayes training set takes its class values
		// from m_unlabeled; the data argument is ignored.
		labelUnlabeled();
		Instances copy=new Instances(m_labeled);
		for (int i=0;i<m_unlabeled.numInstances();i++)
			copy.add(m_unlabeled.instance(i));
		m_classifier=new NaiveBayes();
		m_classifier.buildClassifier(copy);
	}

	@Override
	public double classifyInstance(Instance inst) throws Exception {
		// buildClassifier must run first, since m_classifier stays null until then.
		return m_classifier.classifyInstance(inst);
	}
	
	private void labelUnlabeled() throws Exception{
		IB1 classifier=new IB1();
		try {
			// The model is built once, so each label depends only on the original labeled set and
			// never on instances labeled earlier in the loop.
			classifier.buildClassifier(m_labeled);
			for(int i=0;i<m_unlabeled.numInstances();i++){
				int classe=(int) classifier.classifyInstance(m_unlabeled.instance(i));
				m_unlabeled.instance(i).setClassValue(classe);
			}
		}
		catch (Exception e) {
			// Rethrown, so buildClassifier fails rather than train on partly labeled data.
			throw e;
		}
	}
	
	@Override
	public String getRevision() {
		return "1.1";
	}
}
