/*
 * Declares a type whose instances can produce a copy of themselves.
 */
package coroutine;

public interface Copyable {
	Copyable copy();
}
