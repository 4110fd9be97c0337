/*
 * Shows the settings menu as a list of rows, each with a name and an icon drawable resource taken
 * from its SettingModel. One click listener supplied by the caller is attached once per holder to
 * the row layout, and each bind stores the row's adapter position as that layout's tag. The
 * listener therefore identifies the tapped setting by reading the tag back as an Integer index
 * into the caller's list.
 */
package com.symemex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symemex.android.R;
import com.symemex.android.model.SettingModel;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<SettingModel> settingList;
    View.OnClickListener onClickListener;

    public SettingAdapter(Context context, List<SettingModel> itemList, View.OnClickListener onClickListener) {
        this.context = context;
        this.settingList = itemList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, parent, false);
        return new SettingsHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SettingsHolder) {
            SettingsHolder settingsHolder = (SettingsHolder) holder;
            settingsHolder.itmName.setText(settingList.get(position).getName());
            // getImage must return a drawable resource id; the icon is applied as the view's
            // background rather than its image source.
            settingsHolder.itmImage.setBackground(context.getResources().getDrawable(settingList.get(position).getImage()));
            // Refreshed on each bind because holders are recycled; without it a reused row would
            // report the index of the setting it showed before.
            settingsHolder.settingLL.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return settingList.size();
    }

    public class SettingsHolder extends RecyclerView.ViewHolder {
        LinearLayout settingLL;
        ImageView itmImage;
        private TextView itmName;

        public SettingsHolder(@NonNull View itemView, final View.OnClickListener onClickListener) {
            super(itemView);
            itmImage = itemView.findViewById(R.id.itmImage);
            itmName = itemView.findViewById(R.id.itmName);
            settingLL = itemView.findViewById(R.id.settingLL);

            // Attached once here because the listener is the same for every row and only the tag
            // differs.
            settingLL.setOnClickListener(onClickListener);

        }
    }
}
