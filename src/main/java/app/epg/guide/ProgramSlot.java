package app.epg.guide;

import com.symerex.client.rest.data.ProgramData;

/**
 * A program's place in a channel's row of the guide.
 */
public class ProgramSlot {
    private final ProgramData program;

    public ProgramSlot(ProgramData program) {
        this.program = program;
    }

    public ProgramData getProgram() {
        return program;
    }
}
