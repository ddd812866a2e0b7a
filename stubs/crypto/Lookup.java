// Stand-in for a JCE engine lookup by algorithm name.
package crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public interface Lookup {
    Object lookupKey(String name) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
