/*
 * Contract for adding, removing, and removing-then-disposing disposables in a container.
 */
package disposables;

import io.reactivex.rxjava3.disposables.Disposable;

public interface DisposableContainer {
    boolean add(Disposable disposable);
    boolean remove(Disposable disposable);
    boolean delete(Disposable disposable);
}
