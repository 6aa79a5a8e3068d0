/*
 * Emits one fixed value on the first valid request, then completes unless cancel set state 2
 * during onNext. State 0 means the value is still available, 1 means taken or cleared, and 2 means
 * cancelled. With sync fusion, the consumer takes the value through poll instead, once.
 */
package rx.internal.fusion;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueSubscription;

import org.reactivestreams.Subscriber;

public final class ScalarSubscription
extends AtomicInteger
implements QueueSubscription {
	final Subscriber source;
	final Object value;
	
	public ScalarSubscription(Subscriber source, Object value) {
		this.source = source;
		this.value = value;
	}
	
	
	@Override
	public void cancel() {
		lazySet(2);
	}
	
	@Override
	public void clear() {
		lazySet(1);
	}
	
	@Override
	public boolean isEmpty() {
		return get() != 0;
	}

	@Override
	public int requestFusion(int mode) {
		// Grants only mode bit 1: mode 3 gives 1, and mode 2 gives 0.
		return mode & 1;
	}
	
	@Override
	public boolean offer(Object value) {
		throw new UnsupportedOperationException("Should not be called!");
	}

	@Override
	public boolean offer(Object v1, Object v2) {
		throw new UnsupportedOperationException("Should not be called!");
	}
	
	@Override
	public Object poll() {
		if (get() == 0) {
			lazySet(1);
			return value;
		}
		return null;
	}
	
	@Override
	public void request(long n) {
		if (SubscriptionHelper.validate(n)) {
			// The 0 to 1 CAS makes repeated or concurrent requests deliver the value only once.
			if (compareAndSet(0, 1)) {
				Subscriber d = source;
				d.onNext(value);
				if (get() != 2) {
					d.onComplete();
				}
			}
		}
	}
}
