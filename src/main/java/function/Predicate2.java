/*
 * Untyped predicate: test takes any object and gives a boolean.
 */
package function;

public interface Predicate2 {
    boolean test(Object object);
}
