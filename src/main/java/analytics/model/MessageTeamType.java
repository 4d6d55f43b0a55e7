package analytics.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Team values used for an account's message eligibility.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MessageTeamType {
    /**
     * TEX_TEAM is the only eligibility value that lets AccountInfoBuilder keep a message team.
     */
    String WHITE_LIST = "white_list";
    String TEX_TEAM = "tex_team";
}
