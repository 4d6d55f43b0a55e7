package app.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CallStackError extends ErrorInfo {

    /**
     * Starts as null, so the key is left out by default Gson until a list is set. The list is
     * stored by reference, not copied.
     */
    @SerializedName("call_stack_symbols")
    @Expose
    private List<String> callStackSymbols = null;


    /**
     * the call graph of where this error occurred in the java program.
     * @return
     *     The callStackSymbols
     */
    public List<String> getCallStackSymbols() {
        return callStackSymbols;
    }

    /**
     * the call graph of where this error occurred in the java program.
     * @param callStackSymbols
     *     The callStackSymbols
     */
    public void setCallStackSymbols(List<String> callStackSymbols) {
        this.callStackSymbols = callStackSymbols;
    }

    /**
     * the call graph of where this error occurred in the java program.
     * @param callStackSymbols
     *     The callStackSymbols
     */
    public CallStackError withCallStackSymbols(List<String> callStackSymbols) {
        // Returns this for chaining; name and reason are set through the inherited ErrorInfo
        // methods.
        this.callStackSymbols = callStackSymbols;
        return this;
    }

}
