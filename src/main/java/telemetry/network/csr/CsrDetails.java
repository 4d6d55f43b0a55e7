/*
 * Adds a csr id and an EditableData payload to the event data inherited from ExtendedEventData.
 * @SerializedName fixes the id's JSON key as csr_id whatever naming policy Gson uses, while
 * editable keeps its field name unless a policy renames it.
 */
package telemetry.network.csr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.memostroubleshooting.d3.data.EditableData;

import collector.event.data.ExtendedEventData;

public class CsrDetails extends ExtendedEventData {

    @SerializedName("csr_id")
    @Expose
    private String csrId;
    @Expose
    private EditableData editable;

    public String getCsrId() {
        return csrId;
    }

    public EditableData getEditable() {
        return editable;
    }

    public void setCsrId(String csrId) {
        this.csrId = csrId;
    }

    public void setEditable(EditableData editable) {
        this.editable = editable;
    }

    public CsrDetails withCsrId(String csrId) {
        this.csrId = csrId;
        return this;
    }

    public CsrDetails withEditable(EditableData editable) {
        this.editable = editable;
        return this;
    }
}
