/*
 * Binds a list of DataModel entries to a RecyclerView. Each cell is inflated from row_shop and
 * shows the entry's name as text, while Picasso loads the entry's image URL into its picture. The
 * list is kept by reference, so the cells show whatever that list holds at the moment they are
 * bound.
 */
package ms4host.wed.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ms4host.wed.R;

/**
 * The shops grid of AllMatgar: one cell per shop, with its photo and name.
 */
public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ViewHolder> {
    Context context;
    /**
     * Not copied: changes the caller later makes to this list appear once the RecyclerView is
     * notified of them.
     */
    ArrayList<DataModel> list;

    public ThemesAdapter(Context context, ArrayList<DataModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the cell itself; parent only
        // supplies the layout parameters.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.Name.setText(list.get(position).name);
        // Picasso loads off the main thread, and when this ImageView is recycled it drops the
        // earlier pending load in favour of the new one.
        Picasso.get().load(list.get(position).image).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the two views once per inflated cell, so rebinding a recycled cell skips the lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView Name;
        ImageView imageView;

        ViewHolder(View view) {
            super(view);
            Name = (TextView) view.findViewById(R.id.Name);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }
}
