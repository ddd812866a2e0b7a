// Stand-in for Tink's EngineFactory (gets a JCE engine of one kind by algorithm name).
package crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

public class EngineFactory {
    // "Cipher", "Mac", "MessageDigest" or "Signature".
    public final String engine;

    public EngineFactory(String engine) {
        this.engine = engine;
    }

    // A null provider takes the platform's preferred one.
    public Object create(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        switch (this.engine) {
            case "Cipher":
                return provider == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, provider);
            case "Mac":
                return provider == null ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
            case "MessageDigest":
                return provider == null ? MessageDigest.getInstance(algorithm) : MessageDigest.getInstance(algorithm, provider);
            case "Signature":
                return provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
            default:
                throw new IllegalStateException("Unknown engine " + this.engine);
        }
    }
}
