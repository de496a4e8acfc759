/*
 * Immutable value holding five limits for an event store, with equality and hashing over all five
 * fields. DEFAULT sets 10485760 bytes (10 × 1024 × 1024) of storage, batches of 200, a 10000 ms
 * critical-section timeout, a cleanup age of 604800000, and 81920 bytes (80 × 1024) per blob row.
 */
package storage;

/**
 * Event Store configuration
 */
public final class EventStoreConfig {
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(10485760, 200, 10_000, 604_800_000L,
            81920);
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs,
            long eventCleanUpAge, int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only to another EventStoreConfig whose five fields all match. Null or any other
        // type gives false.
        boolean z = true;
        if (object == this) {
            return true;
        }
        if (object instanceof EventStoreConfig) {
            EventStoreConfig eventStoreConfig = (EventStoreConfig) object;
            if (this.maxStorageSizeInBytes != eventStoreConfig.maxStorageSizeInBytes
                    || this.loadBatchSize != eventStoreConfig.loadBatchSize
                    || this.criticalSectionEnterTimeoutMs != eventStoreConfig.criticalSectionEnterTimeoutMs
                    || this.eventCleanUpAge != eventStoreConfig.eventCleanUpAge
                    || this.maxBlobByteSizePerRow != eventStoreConfig.maxBlobByteSizePerRow) {
                z = false;
            }
            return z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high and low 32 bits. The fields are then
        // mixed in declaration order by XOR and multiplication by 1000003, so configs that are
        // equal under equals hash the same. Example: 10485760 has no high bits, so it folds to
        // itself.
        long j = this.maxStorageSizeInBytes;
        int i = (((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.loadBatchSize) * 1000003)
                ^ this.criticalSectionEnterTimeoutMs) * 1000003;
        long j2 = this.eventCleanUpAge;
        return (((i ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003) ^ this.maxBlobByteSizePerRow);
    }

    @Override
    public String toString() {
        // Lists every field by name in declaration order, giving a readable form in logs.
        return "EventStoreConfig{maxStorageSizeInBytes=" + this.maxStorageSizeInBytes + ", loadBatchSize="
                + this.loadBatchSize + ", criticalSectionEnterTimeoutMs=" + this.criticalSectionEnterTimeoutMs
                + ", eventCleanUpAge=" + this.eventCleanUpAge + ", maxBlobByteSizePerRow=" + this.maxBlobByteSizePerRow
                + "}";
    }
}
