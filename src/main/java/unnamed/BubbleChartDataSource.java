package unnamed;

/**
 * Exposes the BubbleChartData behind a chart data provider.
 */
public interface BubbleChartDataSource extends ChartDataProvider {
    BubbleChartData getBubbleData();
}
