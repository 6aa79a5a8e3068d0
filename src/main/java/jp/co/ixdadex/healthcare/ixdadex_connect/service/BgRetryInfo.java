/*
 * Holds the retry state for one background request, identified by an equipment type and a request
 * key, together with an expired flag, a BT-Off wait flag and a retry counter. BgRetryInfoManager
 * keeps these objects in a shared list and finds them by type and key. It changes them in place
 * through the setters and the increment method.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

public class BgRetryInfo {
    private int equipmentType;
    private String requestKey;
    private boolean expired;
    private boolean waitingBtOff;
    private int retryCount;

    /**
     * Package-private default state: equipment type 0, an empty key, both flags false and no
     * retries.
     */
    BgRetryInfo() {
        this.equipmentType = 0;
        this.requestKey = "";
        this.expired = false;
        this.waitingBtOff = false;
        this.retryCount = 0;
    }

    public BgRetryInfo(int equipmentType, String requestKey, boolean expired, boolean waitingBtOff) {
        this.equipmentType = equipmentType;
        this.requestKey = requestKey;
        this.expired = expired;
        this.waitingBtOff = waitingBtOff;
        // Every new entry starts with zero retries, and the count only grows through
        // incrementRetryCount.
        this.retryCount = 0;
    }

    /**
     * Gets waiting of BT-Off for retry timer
     *
     * @return The flag to switch from waiting of BT-Off
     */
    public boolean isWaitingBtOff() {
        return this.waitingBtOff;
    }

    /**
     * Gets Equipment-Type.
     */
    public int getEquipmentType() {
        return this.equipmentType;
    }

    /**
     * Checks if expired for retry timer.
     */
    public boolean isExpired() {
        return this.expired;
    }

    /**
     * Gets Retry Count.
     */
    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * Gets Request-Key.
     */
    public String getRequestKey() {
        return this.requestKey;
    }

    /**
     * Equality covers type, key and both flags but not retryCount, so two entries that differ only
     * in how often they were retried are equal; hashCode uses the same four fields to keep the
     * equals/hashCode contract.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BgRetryInfo other = (BgRetryInfo) obj;
        if (this.equipmentType != other.equipmentType) {
            return false;
        }
        // A null key equals only another null key.
        if (this.requestKey == null) {
            if (other.requestKey != null) {
                return false;
            }
        } else if (!requestKey.equals(other.requestKey)) {
            return false;
        }
        if (this.expired != other.expired) {
            return false;
        }
        if (this.waitingBtOff != other.waitingBtOff) {
            return false;
        }
        return true;
    }

    /** Increments the retry count */
    public void incrementRetryCount() {
        // There is no upper bound here; BgRetryInfoManager.incRetryCount2 checks the limit before
        // calling this.
        this.retryCount += 1;
    }

    /**
     * Sets waiting of BT-Off for retry timer
     *
     * @param isWaitBtOff <code>true</code> if waiting BT-Off. <code>false</code> if not waiting.
     */
    public void setWaitingBtOff(final boolean isWaitBtOff) {
        this.waitingBtOff = isWaitBtOff;
    }

    /**
     * Sets expired for retry timer.
     */
    public void setExpired(final boolean isExpire) {
        this.expired = isExpire;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.equipmentType;
        // A null key contributes 0, which matches how equals treats two null keys as equal.
        result = prime * result + (this.requestKey == null ? 0 : this.requestKey.hashCode());
        result = prime * result + (this.expired ? 1 : 0);
        result = prime * result + (this.waitingBtOff ? 1 : 0);
        return result;
    }

}
