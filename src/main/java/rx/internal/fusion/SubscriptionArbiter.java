package rx.internal.fusion;

import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.internal.util.BackpressureHelper;

import org.reactivestreams.Subscription;

/**
 * Arbitrates requests and cancellation for a single Subscription that may be swapped 
 * any time while preventing races, accumulating request amounts until there is an actual Subscription
 * to receive the request amount.
 */
public abstract class SubscriptionArbiter
extends AtomicInteger
implements Subscription {

	/**
	 * When true, a replaced Subscription is cancelled before the new one takes over.
	 */
	final boolean delayErrors;
	
	final AtomicReference<Subscription> pending;
	
	final AtomicLong requested;
	final AtomicLong missed;

	Subscription current;
	
	/**
	 * Outstanding requested amount not yet produced. Long.MAX_VALUE means unbounded and is never
	 * decremented.
	 */
	long produced;

	volatile boolean cancelled;
	
	protected boolean unbounded;

	public SubscriptionArbiter(boolean delayErrors) {
		this.delayErrors = delayErrors;
		this.pending = new AtomicReference<>();
		this.requested = new AtomicLong();
		this.missed = new AtomicLong();
	}
	
	/**
	 * The inherited counter counts work in progress. Only the caller raising it from 0 runs the
	 * loop.
	 */
	final void drain() {
		if (getAndIncrement() == 0) {
			drainLoop();
		}
	}
	
	final void drainLoop() {
		int missed = 1;
		long requestAmount = 0L;
		Subscription requestTarget = null;
		
		for (;;) {
			// Reading with get first avoids the costlier getAndSet when there is nothing to take.
			Subscription pendingTarget = pending.get();
			if (pendingTarget != null) {
				pendingTarget = pending.getAndSet(null);
			}
			long r = requested.get();
			if (r != 0L) {
				r = requested.getAndSet(0L);
			}
			long pr = this.missed.get();
			if (pr != 0L) {
				pr = this.missed.getAndSet(0L);
			}
			
			Subscription a = this.current;
			
			if (cancelled) {
				if (a != null) {
					a.cancel();
					this.current = null;
				}
				if (pendingTarget != null) {
					pendingTarget.cancel();
				}
			} else {
				// Example: 5 outstanding, 3 newly requested and 6 produced meanwhile leaves 2.
				long u = this.produced;
				if (u != Long.MAX_VALUE) {
					u = BackpressureHelper.addCap(u, r);
					if (u != Long.MAX_VALUE) {
						u -= pr;
						// Producing more than was requested is reported and clamped to 0.
						if (u < 0) {
							SubscriptionHelper.reportMoreProduced(u);
							u = 0;
						}
					}
					this.produced = u;
				}
				if (pendingTarget != null) {
					if (a != null && delayErrors) {
						a.cancel();
					}
					this.current = pendingTarget;
					// A new Subscription receives the whole outstanding amount, not just the
					// latest request.
					if (u != 0L) {
						requestAmount = BackpressureHelper.addCap(requestAmount, u);
						requestTarget = pendingTarget;
					}
				} else 
				if (a != null && r != 0L) {
					requestAmount = BackpressureHelper.addCap(requestAmount, r);
					requestTarget = a;
				}
			}
			
			// Subtracts the passes handled. A non-zero result means calls arrived meanwhile, so
			// loop again.
			missed = addAndGet(-missed);
			if (missed == 0) {
				break;
			}
		}
		
		// Requests outside the loop, once, with the summed amount.
		if (requestAmount != 0L) {
			requestTarget.request(requestAmount);
		}
	}
	
	@Override
	public void cancel() {
		if (!cancelled) {
			cancelled = true;
			drain();
		}
	}
	/**
	 * Returns true if this Subscription is in unbounded mode because the downstream
	 * requested Long.MAX_VALUE amount.
	 * @return true if in unbounded mode
	 */
	public final boolean isUnbounded() {
		return unbounded;
	}
	/**
	 * Notifies this Subscription that the current Subscription has emitted 
	 * the given amount of value.
	 * @param n the number of items produced
	 */
	public final void produced(long n) {
		if (!unbounded) {
			// Uncontended calls update produced directly. Otherwise the amount goes to missed for
			// the running drain.
			if (get() == 0 && compareAndSet(0, 1)) {
				long r = produced;
				if (r != Long.MAX_VALUE) {
					r = r - n;
					if (r < 0L) {
						SubscriptionHelper.reportMoreProduced(r);
						r = 0;
					}
					produced = r;
				}
				if (decrementAndGet() == 0) {
					return;
				}
				drainLoop();
			} else {
				BackpressureHelper.add(missed, n);
				drain();
			}
		}
	}
	/**
	 * Set the new current Subscription and
	 * deliver any outstanding {@code request} amounts.
	 * @param s the new Subscription, not null (verified)
	 */
	public final void setSubscription(Subscription s) {
		// After cancel the new Subscription is cancelled at once and never stored.
		if (cancelled) {
			s.cancel();
			return;
		}
		ObjectHelper.requireNonNull(s, "s is null");
		if (get() == 0 && compareAndSet(0, 1)) {
			Subscription a = current;
			
			if (a != null && delayErrors) {
				a.cancel();
			}
			current = s;
			
			long r = produced;
			if (decrementAndGet() != 0) {
				drainLoop();
			}
			if (r != 0L) {
				s.request(r);
			}
			return;
		}
		
		Subscription a = pending.getAndSet(s);
		if (a != null && delayErrors) {
			a.cancel();
		}
		drain();
	}
	
	@Override
	public final void request(long n) {
		// Once unbounded, further requests are dropped because the amount is already capped.
		if (!SubscriptionHelper.validate(n) || unbounded) {
			return;
		}
		if (get() == 0 && compareAndSet(0, 1)) {
			long r = produced;
			if (r != Long.MAX_VALUE) {
				r = BackpressureHelper.addCap(r, n);
				// Reaching Long.MAX_VALUE switches to unbounded, which also turns produced into a
				// no-op.
				if (r == Long.MAX_VALUE) {
					unbounded = true;
				}
				produced = r;
			}
			Subscription a = current;
			
			if (decrementAndGet() != 0) {
				drainLoop();
			}
			if (a != null) {
				a.request(n);
			}
			return;
		}
		// Contended: park the amount in requested for the running drain to forward.
		BackpressureHelper.add(requested, n);
		drain();
	}

}
