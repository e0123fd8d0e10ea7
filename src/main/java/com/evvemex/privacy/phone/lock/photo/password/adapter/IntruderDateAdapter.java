/*
 * Shows intruder photos grouped by date. Each row of the outer list carries a date header and a
 * nested three-column grid, which an IntruderImagesAdapter fills from that day's photos. The
 * caller's list is kept by reference, so its size and order decide the rows, and a change to it
 * shows only after a notify call on this adapter.
 */
package com.evvemex.privacy.phone.lock.photo.password.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.privacy.phone.lock.photo.password.Model.IntruderPhotoModel;
import com.evvemex.privacy.phone.lock.photo.password.Model.ShortedDateIntruderPhotoModel;
import com.evvemex.privacy.phone.lock.photo.password.R;

import java.util.ArrayList;
import java.util.Collections;

public class IntruderDateAdapter extends RecyclerView.Adapter<IntruderDateAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ShortedDateIntruderPhotoModel> dateIntruderPhotoModels;

    public IntruderDateAdapter(Context context, ArrayList<ShortedDateIntruderPhotoModel> shortedDateIntruderPhotoModelList) {
        this.context=context;
        this.dateIntruderPhotoModels=shortedDateIntruderPhotoModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Garbage collection is requested before each row view is inflated. Both calls are only
        // hints to the runtime.
        Runtime.getRuntime().gc();
        System.gc();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_intruder_date, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        RecyclerView dateResults;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            dateText=itemView.findViewById(R.id.date);
            dateResults=itemView.findViewById(R.id.date_wise_result);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.dateText.setText(dateIntruderPhotoModels.get(position).getDate());
        // A fresh GridLayoutManager and a fresh inner adapter are set on every bind, so a rebound
        // row never keeps another day's grid. Each new inner adapter also starts its own
        // interstitial load on its first created tile, when ads are allowed.
        holder.dateResults.setLayoutManager(new GridLayoutManager(context, 3));
        // A reversed copy shows the day newest first however often the row is bound.
        ArrayList<IntruderPhotoModel> photos = new ArrayList<>(dateIntruderPhotoModels.get(position).getDateIntruderPhotoModelArrayList());
        Collections.reverse(photos);

        holder.dateResults.setAdapter(new IntruderImagesAdapter(context, photos));

        // The size is not fixed because the grid's height follows that day's photo count. For
        // example, 7 photos at three per row take three rows.
        holder.dateResults.setHasFixedSize(false);
    }

    @Override
    public int getItemCount() {
        return dateIntruderPhotoModels.size();
    }
}
