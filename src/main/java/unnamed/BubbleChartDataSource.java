/*
 * Chart provider contract that adds access to the BubbleData to draw.
 */
package unnamed;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.interfaces.dataprovider.ChartInterface;

public interface BubbleChartDataSource extends ChartInterface {
    BubbleData getBubbleData();
}
