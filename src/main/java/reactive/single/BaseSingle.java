package reactive.single;

import reactive.SingleBase;
import reactive.SingleContext;

/**
 * Combines SingleBase with SingleContext and declares no members of its own.
 */
public abstract class BaseSingle extends SingleBase implements SingleContext {
}
