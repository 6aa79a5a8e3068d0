package rx.internal.fusion;

import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.internal.fuseable.QueueSubscription;

/**
 * Base class for fuseable queue subscriptions that do not accept
 * offered values.
 */
public abstract class AbstractLongQueue
extends AtomicLong 
implements QueueSubscription {
	/**
	 * Values only leave through poll, so an offer call always throws.
	 */
	@Override
	public final boolean offer(Object o) {
		throw new UnsupportedOperationException("Should not be called!");
	}
}
