// Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which no registry serves.
// Only the members the app calls; the store keeps what it is given and answers reads from it.
package com.samsung.android.sdk.healthdata;

public interface HealthResultHolder<T extends HealthResultHolder.BaseResult> {
    T await();

    void setResultListener(ResultListener<T> listener);

    interface ResultListener<T extends BaseResult> {
        void onResult(T result);
    }

    class BaseResult {
        public static final int STATUS_SUCCESSFUL = 1;
        public static final int STATUS_FAILED = 4;

        private final int status;
        private final int count;

        public BaseResult(int status, int count) {
            this.status = status;
            this.count = count;
        }

        public int getStatus() {
            return status;
        }

        public int getCount() {
            return count;
        }
    }

    /** A result that is already there when the request returns. */
    final class Done<T extends BaseResult> implements HealthResultHolder<T> {
        private final T result;

        Done(T result) {
            this.result = result;
        }

        @Override
        public T await() {
            return result;
        }

        @Override
        public void setResultListener(ResultListener<T> listener) {
            listener.onResult(result);
        }
    }
}
