package com.evdabex.ecg.record;

class CirShortBuffer {

    private int mMask; // Size - 1, used for '&' op
    private int mCapacity;  // Size must be a power of two.

    private short[] mBuffer;
    private int mCount;

    CirShortBuffer(int initCapacity) {
        int minPow2 = ceilingNextPowerOfTwo(initCapacity);
        mMask = minPow2 - 1;
        mCapacity = minPow2;  // Size must be a power of two.

        mBuffer = new short[minPow2];
        mCount = 0;
    }

    /**
     * Rounds up to a power of two: x=5 gives 1<<(32-29) = 8, while x=8 stays 8.
     */
    private static int ceilingNextPowerOfTwo(int x) {
        return 1 << (32 - Integer.numberOfLeadingZeros(x - 1));
    }

    void add(short[] buffer, int startIndex, int stopIndex) {
        for (int i = startIndex; i < stopIndex; i++) {
            // mCount keeps rising and the mask wraps the slot, so older samples are overwritten.
            mBuffer[mCount++ & mMask] = buffer[i];
        }
    }

    short get(int i) {
        return mBuffer[i & mMask];
    }

    int getCount() {
        return mCount;
    }

    void reset() {
        this.mCount = 0;
    }

    void resize(int cap) {
        int minPow2 = ceilingNextPowerOfTwo(cap);
        if (minPow2 == mCapacity)  // don't change
            return;

        int startIdx = Math.max(0, mCount - (minPow2 > mCapacity ? mCapacity : minPow2));
        short[] newBuffer = new short[minPow2];
        int n = 0;
        // Copy the most recent samples from the current buffer before swapping it out
        for (int i = startIdx; i < mCount; i++) {
            newBuffer[n++] = get(i);
        }
        mBuffer = newBuffer;

        mMask = minPow2 - 1;
        // Indices restart at zero, so earlier get() positions no longer match.
        mCount = n;
        mCapacity = minPow2;
    }
}
