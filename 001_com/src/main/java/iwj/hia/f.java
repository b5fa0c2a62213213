package iwj.hia;

import java.security.Signature;
import java.security.SignatureException;

public class f {
    // Feeds the bytes to the signature.
    public static void update(Signature signature, byte[] bytes) throws SignatureException {
        signature.update(bytes);
    }
}
