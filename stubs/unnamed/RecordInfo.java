// Stand-in for the Dahua player SDK's recording (see RecordQueryManager): its id, start and end.
package unnamed;

public class RecordInfo {
    private final String id;
    private final long startTime;
    private final long endTime;

    public RecordInfo(String id, long startTime, long endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    /** Milliseconds since 1970. */
    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
