/*
 * Holds the registered JWT claims in public final fields, plus a name-to-JsonValue claim map read
 * through getClaim.
 */
package json.token;

import java.util.Date;
import java.util.List;
import java.util.Map;

public final class JwtPayload {

    public final String subject;
    public final String issuer;
    public final Date issuedAt;
    public final Date expiresAt;
    public final Date notBefore;
    public final String jwtId;
    public final List<String> audience;

    private final Map<String, JsonValue> claims;

    public JwtPayload(final String subject, final String issuer, final Date issuedAt,
               final Date expiresAt, final Date notBefore, final String jwtId,
               final List<String> audience, final Map<String, JsonValue> claims) {
        this.subject = subject;
        this.issuer = issuer;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
        this.notBefore = notBefore;
        this.jwtId = jwtId;
        this.audience = audience;
        this.claims = claims;
    }

    /**
     * Looks up the map passed to the constructor directly; a name absent from it gives null.
     */
    public JsonValue getClaim(final String name) {
        return claims.get(name);
    }
}
