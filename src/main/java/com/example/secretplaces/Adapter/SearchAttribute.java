/*
 * Shows a list of attribute keys as selectable rows, one highlighted as the current choice. The
 * constructor records the first choice. onBindViewHolder labels each row through
 * LocationAttributes and colours it by the "darkmode" setting and by whether its key matches the
 * choice. A row click changes the choice and rebinds the old and new rows, and callers read the
 * result through getSelectedAttribute after the user has picked.
 */
package com.example.secretplaces.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.secretplaces.Model.LocationAttributes;
import com.example.secretplaces.R;

import java.util.List;

public class SearchAttribute extends RecyclerView.Adapter<SearchAttribute.ViewHolder> {

    private Context mContext;
    private List<String> attr;
    /**
     * The chosen key, compared with every row's key while binding, so it must not be null by the
     * time rows are bound.
     */
    private String selectedAttributeString;
    /**
     * Row index of the chosen key, kept only so that the row highlighted before can be rebound on
     * the next click.
     */
    private int selectedItem;

    public SearchAttribute(Context mContext, List<String> attr, String lastSelectedItemString) {
        this.mContext = mContext;
        this.attr = attr;
        selectedItem = 0;
        // Stored even when the key is not in the list; then no row matches and none is
        // highlighted, while selectedItem stays 0.
        setSelectedAttribute(lastSelectedItemString);
        // Track the row of the restored selection so it is redrawn when another row is picked
        if (attr != null && attr.contains(lastSelectedItemString)) {
            selectedItem = attr.indexOf(lastSelectedItemString);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.attribute_item, parent, false);
        return new SearchAttribute.ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        TextView attrName;
        TextView attrID;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            attrName = itemView.findViewById(R.id.attr_name);
            attrID = itemView.findViewById(R.id.attr_id);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // LocationAttributes keeps no state, so a fresh instance per bind only serves the
        // key-to-resource lookup; an unknown key shows R.string.error.
        LocationAttributes locationAttributes = new LocationAttributes();
        String currentAttr = attr.get(position);

        holder.attrName.setText(mContext.getResources().getString(locationAttributes.getResourceString(currentAttr)));
        // The ID line is the R.string.idOO text followed directly by the raw key, with no
        // separator added.
        holder.attrID.setText(String.format("%s%s", mContext.getResources().getString(R.string.idOO), currentAttr));

        // Re-read on every bind, so after the setting changes only rows that are rebound take the
        // new colours.
        SharedPreferences preferences = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean darkmode = preferences.getBoolean("darkmode", false);

        if(darkmode) {

            holder.attrName.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.attrID.setTextColor(mContext.getResources().getColor(R.color.dark_white2));

        } else {

            holder.attrName.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.attrID.setTextColor(mContext.getResources().getColor(R.color.light_black2));
        }

        // Throws NullPointerException if the chosen key is null.
        if(selectedAttributeString.equals(currentAttr)) {

            if (darkmode) {

                holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.light_black));

            } else {

                holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.darker_white));

            }

        } else {

            if (darkmode) {

                holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_gray));
            } else {

                holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }


        //Select this attribute and redraw the previous and the new row
        holder.itemLayout.setOnClickListener(view -> {

            setSelectedAttribute(currentAttr);
            // Example: row 2 is highlighted and the user taps row 5; oldItem is 2, selectedItem
            // becomes 5, and rows 2 and 5 are rebound so only row 5 keeps the selected background.
            int oldItem = selectedItem;
            selectedItem = position;
            notifyItemChanged(oldItem);
            notifyItemChanged(position);
        });

    }



    @Override
    public int getItemCount() {

        return attr.size();
    }

    public String getSelectedAttribute() {
        Log.d("attrTST", selectedAttributeString);
            return selectedAttributeString;
    }

    public void setSelectedAttribute(String attribute) {
        selectedAttributeString = attribute;
    }
}
