/*
 * shows a list of DataModel items in a RecyclerView, one inflated cell per item, and reports taps
 * through ItemListener. onCreateViewHolder inflates a cell whose click goes to its holder.
 * onBindViewHolder hands the item at a position to that holder, which remembers it, so a tap
 * passes that same item on to the listener.
 */
package weldazo.com.medplus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * sets the categories or the medicines to the cells of the grid
 * and tells the listener which one was clicked
 */

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<DataModel> values;
    private ItemListener listener;

    public RecyclerViewAdapter(Context context, ArrayList<DataModel> values, ItemListener listener) {
        this.context = context;
        // the list is kept as given, not copied; getItemCount and onBindViewHolder read it
        // directly.
        this.values = values;
        this.listener = listener;
    }

    //the view of one cell, holding the image and the name
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView textView;
        /**
         * holders are recycled, so this is replaced on each bind and a tap reports the item the
         * cell now shows.
         */
        private DataModel item;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textView = (TextView) view.findViewById(R.id.textView);
        }

        public void setData(DataModel item) {
            this.item = item;
            textView.setText(item.text);
            imageView.setImageResource(item.drawable);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(item);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the cell itself, while parent still
        // supplies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(values.get(position));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public interface ItemListener {
        void onItemClick(DataModel item);
    }
}
