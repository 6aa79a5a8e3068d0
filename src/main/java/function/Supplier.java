/*
 * Untyped supplier: get takes no input and returns an object.
 */
package function;

public interface Supplier {
    Object get();
}
