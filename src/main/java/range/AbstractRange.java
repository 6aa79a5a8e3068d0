/*
 * Abstract base that adds no members of its own to RangeSupport.
 */
package range;

public abstract class AbstractRange extends RangeSupport {}
