/*
 * Checks ImaUtil's JSON reading and its experiment-config builder in a single test.
 */
package ads.player.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import java.io.StringReader;
import org.junit.Test;

/** The ads models on Gson and Guava: JSON values read, empty and cut-off input told apart, the experiment config built. */
public class ImaUtilTest {

    @Test
    public void readsValuesAndBuildsTheExperimentConfig() throws Exception {
        assertEquals(JsonParser.parseString("{\"a\":[1]}"), ImaUtil.readValue(new JsonReader(new StringReader("{\"a\":[1]}"))));
        // Empty input reads as JsonNull rather than throwing, which sets it apart from the cut-off
        // object below.
        assertEquals(JsonNull.INSTANCE, ImaUtil.readValue(new JsonReader(new StringReader(""))));
        try {
            // An object that stops after its key must raise JsonSyntaxException; reaching fail
            // means it was read.
            ImaUtil.readValue(new JsonReader(new StringReader("{\"a\":")));
            fail("a cut-off value was read");
        } catch (JsonSyntaxException expected) {
        }
        // The id given to create comes back as the flag's experiment id, and the flag is set to
        // report.
        ExperimentFlag flag = ImaUtil.create(42).get("GvnExternalLayer");
        assertEquals(42, flag.experimentId());
        assertTrue(flag.shouldReport());
    }
}
