package encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The character set the app encodes request values with (PostOrderDetailsActivity's form POST).
 */
public final class CharsetConstants {

    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    private CharsetConstants() {
    }
}
