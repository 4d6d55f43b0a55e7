/*
 * Shows a list of Vid entries by display name and reports a tapped entry to a listener. The
 * provider display name is looked up once, when the adapter is built. Every row whose name equals
 * it is drawn selected and asks for focus; all other rows are drawn unselected.
 */
package app.vid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.ui.AnimatedTextView;
import com.symerex.client.rest.data.Vid;
import com.valsaro.TVision.R;

import app.util.delay.AccessibilityTextUtils;
import core.provider.Lookup;

import java.util.List;

public class VidListAdapter extends RecyclerView.Adapter<VidListAdapter.VidViewHolder> {
    private List<Vid> vids;
    private VidSelectListener listener;
    private String providerName;
    private int selectedIndex;

    public VidListAdapter(List<Vid> vids, VidSelectListener listener) {
        this.vids = vids;
        this.listener = listener;
        // Read only here, so a later change of provider name does not appear until a new adapter
        // is created.
        this.providerName = Lookup.getInstance().getProviderDisplayName();
        this.selectedIndex = findSelectedIndex(providerName);
    }

    /**
     * Returns the index of the first vid whose display_name equals name. It returns 0 when none
     * matches or when name fails AccessibilityTextUtils.isValid.
     */
    private int findSelectedIndex(String name) {
        for (Vid vid : vids) {
            if (AccessibilityTextUtils.isValid(name)) {
                if (vid.display_name.equals(name)) return vids.indexOf(vid);
            }
        }
        return 0;
    }

    private void notifyItemClicked(Vid vid, View view) {
        if (listener != null) {
            listener.onItemClicked(vid);
        }
    }

    @Override
    public int getItemCount() {
        return vids.size();
    }

    @Override
    public void onBindViewHolder(VidViewHolder holder, int position) {

        final Vid vid = vids.get(position);
        holder.nameView.setText(vid.display_name);

        //Set selected or deselected on list
        if (vid.display_name.equals(providerName)) {
            holder.nameView.setSelected(true);
            // Focus is requested while binding, so the matching row takes focus again each time it
            // is rebound.
            holder.nameView.requestFocus();
        } else {
            holder.nameView.setSelected(false);
        }

        holder.nameView.setOnClickListener(view -> {
            // The listener is checked at click time, so a null listener makes taps do nothing.
            if (listener != null) {
                listener.onItemClicked(vid);
            }
        });

    }

    @Override
    public VidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vid_row_layout, parent, false);
        return new VidViewHolder(itemView);
    }

    public static class VidViewHolder extends RecyclerView.ViewHolder {

        public AnimatedTextView nameView;

        public VidViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_vid_display_name);
            nameView.setCustomColor(R.color.highlight, R.color.non_selected_text_color_normal_state, R.color.non_selected_text_color_normal_state);
        }
    }

    public interface VidSelectListener {
        void onItemClicked(Vid vid);
    }
}
