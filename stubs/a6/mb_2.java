// Stand-in for the component runtime's ComponentContainer (all instances registered for a key).
package a6;

import java.util.Set;

public interface mb_2 {
    Set d(Object qualified);
}
