package melnoro.weka;

import weka.core.Instance;
import weka.core.Instances;
import weka.core.Utils;
import weka.experiment.Stats;

/**
 * Weka's IB1 that also tells how far an instance is from its nearest training instance.
 */
public class IB1 extends weka.classifiers.lazy.IB1 {

	private static final long serialVersionUID = 5036291853401227738L;

	//training instances of the last build
	private Instances m_train;
	//range of each numeric attribute over m_train, null for the others
	private Stats[] m_ranges;

	@Override
	public void buildClassifier(Instances instances) throws Exception {
		super.buildClassifier(instances);
		// Copied, as IB1 does, so instances added to the argument later are not measured against.
		m_train = new Instances(instances);
		m_train.deleteWithMissingClass();
		m_ranges = new Stats[m_train.numAttributes()];
		for (int i = 0; i < m_train.numAttributes(); i++)
			m_ranges[i] = m_train.attributeStats(i).numericStats;
	}

	/**
	 * The distance IB1 finds the nearest neighbour by, to the nearest training instance.
	 */
	public double shortestDistance(Instance instance) {
		double min = Double.MAX_VALUE;
		for (int i = 0; i < m_train.numInstances(); i++)
			min = Math.min(min, distance(instance, m_train.instance(i)));
		return min;
	}

	/**
	 * Sum over the attributes but the class: 1 for unequal or missing nominal values, the squared
	 * difference of normalized numeric values; a missing numeric value counts as far as it can be
	 * from the other one, 1 when both are missing.
	 */
	private double distance(Instance first, Instance second) {
		double distance = 0;
		for (int i = 0; i < m_train.numAttributes(); i++) {
			if (i == m_train.classIndex())
				continue;
			if (m_train.attribute(i).isNominal()) {
				if (first.isMissing(i) || second.isMissing(i) || (int) first.value(i) != (int) second.value(i))
					distance += 1;
			} else {
				double diff;
				if (first.isMissing(i) && second.isMissing(i))
					diff = 1;
				else if (first.isMissing(i) || second.isMissing(i)) {
					diff = norm(second.isMissing(i) ? first.value(i) : second.value(i), i);
					if (diff < 0.5)
						diff = 1.0 - diff;
				} else
					diff = norm(first.value(i), i) - norm(second.value(i), i);
				distance += diff * diff;
			}
		}
		return distance;
	}

	//Scales into the training range; 0 when the range is empty or a single value
	private double norm(double x, int i) {
		Stats range = m_ranges[i];
		if (range == null || Double.isNaN(range.min) || Utils.eq(range.max, range.min))
			return 0;
		return (x - range.min) / (range.max - range.min);
	}
}
