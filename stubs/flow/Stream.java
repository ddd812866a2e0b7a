// Stand-in for kotlinx.coroutines Flow (collect: sends its values to a collector).
package flow;

import kotlin.coroutines.Continuation;

public interface Stream {
    Object forward(ContentSource collector, Continuation continuation);
}
