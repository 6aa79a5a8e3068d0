/*
 * Delivers at most one value to a subscriber, then onComplete unless cancel set state 4 during
 * onNext. emit and request race through compareAndSet on the int state, and whichever comes second
 * makes the delivery. After async fusion (mode 2, state 8), emit stores the value and marks state
 * 16, and poll hands the value out once.
 */
package rx.internal.fusion;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import org.reactivestreams.Subscriber;

/**
 * A Subscription and AtomicInteger that supports a singular
 * asynchronous value through a fuseable queue.
 * <p>States: 0 empty, 1 value without request, 2 request without value,
 * 3 delivered, 4 cancelled, 8 fused and waiting, 16 fused value ready,
 * 32 fused value consumed.
 */
public abstract class PendingValueSubscription 
extends AbstractIntQueue {
	protected final Subscriber downstream;
	protected Object value;

	public PendingValueSubscription(Subscriber downstream) {
		this.downstream = downstream;
	}
	
	public final void emit(Object value) {
		int s = get();
		while (s != 8) {
			// (s & ~2) is non-zero for every state but 0 and 2, so once a value is parked,
			// delivered, cancelled or cleared, a new value is dropped.
			if ((s & ~2) != 0) {
				return;
			} else
			if (s == 2) {
				lazySet(3);
				this.downstream.onNext(value);
				if (get() != 4) {
					downstream.onComplete();
				}
				return;
			}
			this.value = value;
			// State 1 parks the value until request runs; if the CAS fails, the state is read
			// again and the loop retries, for example taking the state-2 branch when request won
			// the race.
			if (compareAndSet(0, 1)) {
				return;
			} else {
				s = get();
				if (s == 4) {
					this.value = null;
					return;
				}
			}
		}
		this.value = value;
		lazySet(16);
		downstream.onNext(value);
		if (get() != 4) {
			downstream.onComplete();
		}
	}
	
	@Override
	public void cancel() {
		set(4);
		value = null;
	}
	
	@Override
	public final void clear() {
		lazySet(32);
		value = null;
	}
	
	@Override
	public final int requestFusion(int requestedMode) {
		if ((requestedMode & 2) != 0) {
			lazySet(8);
			return 2;
		}
		return 0;
	}
	
	@Override
	public final boolean isEmpty() {
		return get() != 16;
	}
	
	@Override
	public final Object poll() {
		if (get() == 16) {
			lazySet(32);
			Object v = value;
			value = null;
			return v;
		}
		return null;
	}
	
	@Override
	public final void request(long n) {
		if (SubscriptionHelper.validate(n)) {
			for (;;) {
				int s = get();
				// Only states 0 and 1 act: 0 becomes 2 so that a later emit delivers directly, and
				// 1 becomes 3 and delivers the parked value.
				if ((s & ~1) != 0) {
					return;
				} else 
				if (s == 1) {
					if (compareAndSet(1, 3)) {
						Object v = value;
						if (v != null) {
							this.value = null;
							Subscriber d = downstream;
							d.onNext(v);
							if (get() != 4) {
								d.onComplete();
							}
							return;
						}
					}
					return;
				} else
				if (compareAndSet(0, 2)) {
					return;
				}
			}
		}
	}
}
