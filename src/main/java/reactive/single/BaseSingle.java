package reactive.single;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

/**
 * Combines Observable with Observer and declares no members of its own.
 */
public abstract class BaseSingle extends Observable implements Observer {
}
