package com.daltedex.colibrow.sharekits;

/** Hands the kit's share events (channel and outcome) to the recorder the host app sets. */
public final class ShareUsage {
    /** What the host app implements to receive the events. */
    public interface UsageRecorder {
        void record(String event, String value);
    }

    private static final ShareUsage INSTANCE = new ShareUsage();
    private UsageRecorder usageRecorder;

    public static ShareUsage getInstance() {
        return INSTANCE;
    }

    public void setUsageRecorder(UsageRecorder usageRecorder) {
        this.usageRecorder = usageRecorder;
    }

    public void record(String event, String value) {
        if (usageRecorder != null) {
            usageRecorder.record(event, value);
        }
    }
}
