package app.jwt.claims;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class JwtPayload {
    public final String issuer;

    public final String subject;

    public final Date expiresAt;

    public final Date notBefore;

    public final Date issuedAt;

    public final String id;

    public final List<String> audience;

    public final Map<String, Claim> claims;

    /**
     * Creates a new instance of JwtPayload. The claims map is wrapped as unmodifiable.
     */
    public JwtPayload(String issuer, String subject, Date expiresAt, Date notBefore, Date issuedAt, String id, List<String> audience, Map<String, Claim> claims) {
        this.issuer = issuer;
        this.subject = subject;
        this.expiresAt = expiresAt;
        this.notBefore = notBefore;
        this.issuedAt = issuedAt;
        this.id = id;
        this.audience = audience;
        this.claims = Collections.unmodifiableMap(claims);
    }

    /**
     * Getter for a Claim of this payload.
     * If the claim isn't in the map, a [NullClaim] instance is returned.
     *
     * @param str the name of the Claim to retrieve.
     * @return a non-null Claim.
     */
    public Claim getClaim(String str) {
        Claim claim = claims.get(str);
        return claim == null ? new NullClaim() : claim;
    }
}
