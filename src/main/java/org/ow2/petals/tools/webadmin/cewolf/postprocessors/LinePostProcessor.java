package org.ow2.petals.tools.webadmin.cewolf.postprocessors;

import de.laures.cewolf.ChartPostProcessor;

import java.awt.Font;
import java.util.Map;

import org.jfree.chart.JFreeChart;

/**
 * Post processing of line charts graphics rendering
 *
 */
public class LinePostProcessor implements ChartPostProcessor {
	
	/**
	 * Title font size in points, the same as for pie charts.
	 */
	private static final int TITLE_FONT_SIZE = 12;
	
	/**
	 * Constructor
	 */
	public LinePostProcessor() {
		super();
	}

	/**
	 * Post processing entry point
	 * @param jfchart chart on which post processing is applied
	 * @param params post processing parameters
	 */
	public void processChart(Object jfchart, Map params) {
		// Cewolf must pass a JFreeChart that has a title, or the cast or the font call fails.
		JFreeChart chart = (JFreeChart) jfchart;
		// set title font
		chart.getTitle().setFont(new Font("sans-serif", Font.BOLD, TITLE_FONT_SIZE));
	}
}
