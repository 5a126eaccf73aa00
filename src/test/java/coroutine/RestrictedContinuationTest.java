/*
 * Checks that RestrictedContinuation always reports EmptyCoroutineContext and that its constructor
 * rejects a completion with any other context. restricted builds a subclass whose invokeSuspend
 * returns its input unchanged. completionIn builds a completion that only reports the given
 * context and ignores resumes.
 */
package coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class RestrictedContinuationTest {

    private static RestrictedContinuation restricted(Continuation completion) {
        return new RestrictedContinuation(completion) {
            @Override
            protected Object invokeSuspend(Object result) {
                return result;
            }
        };
    }

    private static Continuation<Object> completionIn(CoroutineContext context) {
        return new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return context;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
    }

    @Test
    public void contextIsEmptyWithOrWithoutACompletion() {
        // A null completion is accepted and still gives the empty context.
        assertSame(EmptyCoroutineContext.INSTANCE, restricted(null).getContext());
        assertSame(EmptyCoroutineContext.INSTANCE, restricted(completionIn(EmptyCoroutineContext.INSTANCE)).getContext());
    }

    @Test
    public void completionWithAnotherContextIsRefused() {
        // One element with its own key makes a context that is not empty.
        CoroutineContext other = new AbstractCoroutineContextElement(new CoroutineContext.Key<CoroutineContext.Element>() {
        }) {
        };
        try {
            // The check runs in the constructor, so the exception comes before any resume.
            restricted(completionIn(other));
            fail("accepted a non-empty context");
        } catch (IllegalArgumentException e) {
            assertEquals("Coroutines with restricted suspension must have EmptyCoroutineContext", e.getMessage());
        }
    }
}
