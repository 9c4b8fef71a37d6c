package org.ow2.petals.tools.webadmin.cewolf.postprocessors;

import de.laures.cewolf.ChartPostProcessor;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.util.Rotation;

/**
 * Post processing of pie charts graphics rendering
 *
 */
public class PiePostProcessor implements ChartPostProcessor {
    
    /**
     * Each section is pushed out by 5% of the pie radius.
     */
    private static final double EXPLODE_PERCENT = 0.05;
    
    /**
     * Opacity from 0 to 1; 0.8f draws the sections 80% opaque.
     */
    private static final float ALPHA = 0.8f;
    
    private static final int TITLE_FONT_SIZE = 12;
    
    /**
     * Angle in degrees where the first section starts; sections then follow clockwise.
     */
    private static final int START_ANGLE = 210;
    
    /**
     * Constructor
     */
    public PiePostProcessor() {
        super();
    }

    /**
     * Post processing entry point
     * @param jfchart chart on which post processing is applied
     * @param params post processing parameters
     */
    public void processChart(Object jfchart, Map params) {
        // Cewolf must pass a JFreeChart whose plot is a PiePlot, or one of the casts fails.
        JFreeChart chart = (JFreeChart) jfchart;

        // Set title font
        chart.getTitle().setFont(new Font("sans-serif", Font.BOLD, TITLE_FONT_SIZE));

        // Get Plot
        PiePlot plot = (PiePlot) chart.getPlot();

        // Set label display
        plot.setLabelGenerator(
                new StandardPieSectionLabelGenerator(
                        "{0} - {1} ({2})", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance()));
        

        // Get dataset
        plot.getDataset();

        // Set start angle
        plot.setStartAngle(START_ANGLE);
        
        // Set direction (clockwise)
        plot.setDirection(Rotation.CLOCKWISE);

        // Set foreground alpha to 80.0%
        plot.setForegroundAlpha(ALPHA);
        
        // Set section border to black
        plot.setBaseSectionOutlinePaint(Color.BLACK);
        
        // Enable shadow
        plot.setShadowXOffset(2.0);
        plot.setShadowYOffset(2.0);
        plot.setShadowPaint(Color.GRAY);
        
        // Set explode percent
        List<String> datasKeys = plot.getDataset().getKeys();
        // Every section is exploded by the same amount, and all dataset keys must be Strings or
        // this loop's cast fails.
        for (String key : datasKeys) {
            plot.setExplodePercent(key, EXPLODE_PERCENT);
        }
        
    }
}
