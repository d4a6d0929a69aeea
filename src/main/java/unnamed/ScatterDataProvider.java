package unnamed;

/**
 * Data source that returns its scatter data through getScatterData.
 */
public interface ScatterDataProvider extends v8 {

    wo1 getScatterData();
}
