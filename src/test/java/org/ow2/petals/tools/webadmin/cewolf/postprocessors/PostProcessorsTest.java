/*
 * Builds JFreeChart charts with ChartFactory, hands each to the project's pie or line
 * post-processor with an empty parameter map, and then reads the chart back to check the styling
 * it applied. Both charts are expected to get a bold size 12 title, and the pie plot also its
 * label format, angle, direction, transparency, outline, shadow and section explode settings.
 */
package org.ow2.petals.tools.webadmin.cewolf.postprocessors;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.util.Rotation;
import org.junit.Test;

/**
 * Does Cewolf's part: builds the chart with JFreeChart, then hands it to the post-processor.
 */
public class PostProcessorsTest {

    private static void assertTitleFont(final JFreeChart chart) {
        // The title's font after processing must be bold at size 12.
        Font font = chart.getTitle().getFont();
        assertEquals(Font.BOLD, font.getStyle());
        assertEquals(12, font.getSize());
    }

    @Test
    public void pieChartIsStyled() {
        DefaultPieDataset dataset = new DefaultPieDataset();
        dataset.setValue("Started", 3);
        dataset.setValue("Stopped", 2);
        dataset.setValue("Shutdown", 1);
        // The flags are legend, tooltips and URLs.
        JFreeChart chart = ChartFactory.createPieChart("Components", dataset, true, true, false);

        // An empty map means every setting checked below is applied without parameters.
        new PiePostProcessor().processChart(chart, new HashMap<String, String>());

        assertTitleFont(chart);
        PiePlot plot = (PiePlot) chart.getPlot();
        // {0} is the section key, {1} its value and {2} its percentage, so Started shows as
        // "Started - 3 (50%)" since 3 is half of 6.
        assertEquals("{0} - {1} ({2})", ((StandardPieSectionLabelGenerator) plot.getLabelGenerator())
                .getLabelFormat());
        // A delta of 0 requires exact values.
        assertEquals(210, plot.getStartAngle(), 0);
        assertEquals(Rotation.CLOCKWISE, plot.getDirection());
        assertEquals(0.8f, plot.getForegroundAlpha(), 0);
        assertEquals(Color.BLACK, plot.getBaseSectionOutlinePaint());
        assertEquals(2.0, plot.getShadowXOffset(), 0);
        assertEquals(2.0, plot.getShadowYOffset(), 0);
        assertEquals(Color.GRAY, plot.getShadowPaint());
        for (String key : new String[] {"Started", "Stopped", "Shutdown"}) {
            // Each of the three sections must be pulled out by 0.05.
            assertEquals(0.05, plot.getExplodePercent(key), 0);
        }
    }

    @Test
    public void lineChartTitleIsBold() {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // Two points in one series are enough for the post-processor to work on.
        dataset.addValue(4, "exchanges", "10:00");
        dataset.addValue(7, "exchanges", "10:01");
        JFreeChart chart = ChartFactory.createLineChart("Exchanges", "time", "count", dataset,
                PlotOrientation.VERTICAL, true, true, false);

        // Only the title font is checked for the line chart.
        new LinePostProcessor().processChart(chart, new HashMap<String, String>());

        assertTitleFont(chart);
    }
}
