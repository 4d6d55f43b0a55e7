package h.i.a.c.b.f1.r.binders;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;

import com.symerex.client.connect.core.datasources.ContentData;

/** Shows an item's metadata lines below its title, where the holder has a view for them. */
public final class MetadataBinder {

    public interface MetadataHolder {
        TextView getMetadataTextView();
    }

    private MetadataBinder() {
    }

    public static void bindMetadata(ContentData data, MetadataHolder holder) {
        TextView view = holder.getMetadataTextView();
        if (view == null) {
            return;
        }
        List<String> lines = data == null ? null : data.formatMetadata();
        // the first line is the title, which the item shows itself
        view.setText(lines == null || lines.size() < 2 ? "" : TextUtils.join(" \u2022 ", lines.subList(1, lines.size())));
    }
}
