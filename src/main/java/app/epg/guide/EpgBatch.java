package app.epg.guide;

/**
 * One block of programs to load: the channels of a region over a time span, in seconds. A batch
 * is loaded once and its programs handed to the guide once.
 */
public class EpgBatch {
    private final String id;
    private final String region;
    private final long startTime;
    private final long duration;
    private boolean used;

    public EpgBatch(String region, long startTime, long duration) {
        this(region + ":" + startTime, region, startTime, duration, false);
    }

    public EpgBatch(String id, String region, long startTime, long duration, boolean used) {
        this.id = id;
        this.region = region;
        this.startTime = startTime;
        this.duration = duration;
        this.used = used;
    }

    public String getId() {
        return id;
    }

    public String getRegion() {
        return region;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public boolean overlaps(long start, long length) {
        return start < startTime + duration && startTime < start + length;
    }

    public boolean isUsed() {
        return used;
    }

    public void markAsUsed() {
        used = true;
    }
}
