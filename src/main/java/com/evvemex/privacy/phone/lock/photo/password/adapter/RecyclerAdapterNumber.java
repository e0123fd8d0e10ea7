/*
 * Lists number font styles as rows of sample text, each drawn in the asset font "font/" +
 * Share.fontStyle2[position] and labelled with its 1-based number. like_position marks the chosen
 * row with the filled icon. Tapping a row's like icon makes that row the choice. Its
 * Share.numberStyle entry is saved as JSON under "number", its index under "position" and its font
 * file under "fontStyle2". The list is then redrawn, and FontStyleActivity is finished if open.
 * setName swaps the sample text and redraws every row.
 */
package com.evvemex.privacy.phone.lock.photo.password.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.activity.FontStyleActivity;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.gson.Gson;

public class RecyclerAdapterNumber extends RecyclerView.Adapter<RecyclerAdapterNumber.MyViewHolder> {
    Context context;

    private int like_position;
    String sampleText;
    /**
     * Row ids as decimal strings. Their count sets the row count, and each must parse as a long
     * for getItemId.
     */
    String[] itemIds;

    /**
     * Static and shared by all instances, this flag decides whether every row shows its number
     * label.
     */
    public static boolean check = true;


    public RecyclerAdapterNumber(Context context, String[] mList, String[][] n2, String sampleText, int ss, int like_position) {
        this.context = context;
        this.itemIds = mList;
        this.sampleText = sampleText;
        this.like_position = like_position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView styleText, selectedText, numberText;
        LinearLayout numberLayout;
        ImageView likeImage, mainBorder, numberBorder;

        public MyViewHolder(View itemView) {
            super(itemView);

            styleText = itemView.findViewById(R.id.textView);
            likeImage = itemView.findViewById(R.id.img_un_fav);
            numberBorder = itemView.findViewById(R.id.num_boarder);
            mainBorder = itemView.findViewById(R.id.main_boarder);
            numberText = itemView.findViewById(R.id.number);
            numberLayout = itemView.findViewById(R.id.numberlayout);

            likeImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_un_fav) {
                // Uses the holder's current adapter position and returns on NO_POSITION, which
                // means the holder is no longer tied to a row.
                like_position = getAdapterPosition();
                if (like_position == RecyclerView.NO_POSITION) {
                    return;
                }

                // Share.numberStyle and Share.fontStyle2 are indexed by the same row position, so
                // both need at least as many entries as itemIds.
                String json = new Gson().toJson(Share.numberStyle[like_position]);


                Log.e("like_position", Share.numberStyle[like_position][0] + " <- like_position -> " +like_position);

                SharedPrefs.save(context, "number", json);
                SharedPrefs.save(context, "position", like_position);
                SharedPrefs.save(context, "fontStyle2", Share.fontStyle2[like_position]);
                RecyclerAdapterNumber.this.notifyDataSetChanged();
                if (FontStyleActivity.activity != null) {
                    FontStyleActivity.activity.finish();
                }
            }
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view_raw, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.numberLayout.setVisibility(check ? View.VISIBLE : View.GONE);

        // Every bind writes like_position under "pos", so the stored value follows the latest
        // choice, whether given to the constructor or tapped.
        SharedPrefs.save(context, "pos", like_position);
        if (like_position == position) {
            holder.likeImage.setImageResource(R.drawable.fill);
        } else {
            holder.likeImage.setImageResource(R.drawable.ic_like);
        }
        holder.likeImage.setColorFilter(context.getResources().getColor(R.color.colorPrimary));


        // Only an empty string or exactly one space falls back to the digits 0123456789. Two
        // spaces are shown as they are, and a null sampleText would throw here.
        if (sampleText.equalsIgnoreCase(" ") || sampleText.isEmpty()) {
            holder.styleText.setText("0123456789");
            holder.styleText.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + Share.fontStyle2[position]));
        } else {
            holder.styleText.setText(sampleText.toString());
            holder.styleText.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + Share.fontStyle2[position]));
        }


        // Labels are 1-based: row 0 shows 1 and row 9 shows 10.
        holder.numberText.setText((position + 1) + "");


    }


    @Override
    public int getItemCount() {
        return itemIds.length;
    }

    @Override
    public long getItemId(int position) {
        return Long.parseLong(itemIds[position]);
    }

    public void setName(String text, int f) {
        sampleText = text;
        notifyDataSetChanged();
    }

    private String StyleMaker(char[] input, String[] styledDigits) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < input.length; i++) {
            if (input[i] - 48 >= 0 && input[i] - 57 <= 10) {
                stringBuffer.append(styledDigits[input[i] - 48]);
            } else {
                stringBuffer.append(input[i]);
            }
        }
        return stringBuffer.toString();
    }

}
