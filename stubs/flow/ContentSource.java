// Stand-in for kotlinx.coroutines FlowCollector (receives each emitted value).
package flow;

import kotlin.coroutines.Continuation;

public interface ContentSource {
    Object emit(Object value, Continuation continuation);
}
