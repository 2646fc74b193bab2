/*
 * Binds a list of image item_models to grid cells, loading each thumbnail with Glide and showing
 * the file name plus a done mark for selected items. Tapping a cell flips the model's selected
 * flag and updates selectedArray, which getSelected hands back to the activity. Because the flag
 * lives on the shared models, a selection survives the rebinding of recycled cells.
 */
package org.telnerix.imageresizer.MultiImagePicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import org.telnerix.imageresizer.R;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    Context context;
    /**
     * Selected models in tap order; they are the same instances as in arrayList, and removal
     * relies on item_model's default identity equality.
     */
    ArrayList<item_model> selectedArray = new ArrayList<>();
    int max;
    ArrayList<item_model> arrayList;


    /**
     * Keeps the list reference passed in, so selection changes also show in the caller's models.
     */
    public ImageAdapter(Context context, ArrayList<item_model> item,int m) {
        this.context = context;
        this.arrayList = item;
        this.max = m;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public ArrayList<item_model> getSelected(){
        return  selectedArray;
    }

    @Override
    public void onBindViewHolder(final ImageAdapter.Holder holder, final int position) {
        // Any failure while binding is printed and leaves the cell partly bound instead of ending
        // the app.
        try {
            Glide.with(context).load(arrayList.get(position).path).placeholder(context.getResources().getDrawable(R.drawable.image_selected)).into(holder.item);
            // Visibility is set on every bind because a recycled holder may still show another
            // item's mark.
            holder.done.setVisibility(arrayList.get(position).isSelected() ? View.VISIBLE : View.GONE);
            File file = new File(arrayList.get(position).getPath());
            holder.image_name.setText(file.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*
                    | toggle selection and show or hide the done mark
                     */
                    arrayList.get(position).setSelected(!arrayList.get(position).isSelected());
                    holder.done.setVisibility(arrayList.get(position).isSelected() ? View.VISIBLE : View.GONE);

                    /*
                    | add or remove from selection list
                     */
                    if (selectedArray != null && selectedArray.size() > 0) {
                        if (arrayList.get(position).isSelected()) {
                            selectedArray.add(arrayList.get(position));
                        } else {
                            selectedArray.remove(arrayList.get(position));
                        }
                    } else {
                        selectedArray.add(arrayList.get(position));
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ImageAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_view_item, parent, false));
    }


    public static class Holder extends RecyclerView.ViewHolder {
        ImageView item, done;
        TextView image_name;

        public Holder(View itemView) {
            super(itemView);
            done = itemView.findViewById(R.id.done);
            item = itemView.findViewById(R.id.item);
            image_name = itemView.findViewById(R.id.image_name);


        }
    }

    /**
     * Swaps the backing list and redraws all cells; selectedArray is left as it is.
     */
    public void setData(ArrayList<item_model> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

}
