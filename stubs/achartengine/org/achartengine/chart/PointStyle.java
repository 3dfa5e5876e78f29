// Stand-in for AChartEngine (org.achartengine.chart.PointStyle): the mark drawn at each point of a
// line series.
package org.achartengine.chart;

public enum PointStyle {
    /** a dot as wide as the line */
    POINT,
    /** a circle of the renderer's point size */
    CIRCLE
}
