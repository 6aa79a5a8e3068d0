package rx.internal.fusion;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueSubscription;

/**
 * Base class for fuseable queue subscriptions that do not accept
 * offered values.
 */
public abstract class AbstractIntQueue
extends AtomicInteger 
implements QueueSubscription {
	/**
	 * Values only leave through poll, so an offer call is always an error and throws.
	 */
	@Override
	public final boolean offer(Object o) {
		throw new UnsupportedOperationException("Should not be called!");
	}
}
