/*
 * Fills a gallery grid from a list of file paths, drawing each path through Glide as an animated
 * GIF or as a video image, according to the extension given at construction. Cells are squares a
 * third of the screen wide. A recycled view keeps its ImageView in a ViewHolder tag, so the view
 * is looked up only once. deleteData removes an entry from the same list the caller passed in and
 * redraws the grid.
 */
package com.tools.text.animation.animated.techno.world.introtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tools.text.animation.animated.techno.world.R;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> paths = new ArrayList<String>();
    String extension;
    int width;
    int height;
    File listFile[];



    /**
     * Sets only the context; inflater and extension stay null, so getView relies on the
     * three-argument constructor.
     */
    public ImageAdapter(Context c) {
        context = c;
    }

    public ImageAdapter(Context context,ArrayList<String> paths,String extension) {
        inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        // Keeps the caller's list itself rather than a copy, so removals made here are seen by the
        // owner of that list.
        this.paths=paths;
        this.extension=extension;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A third of the screen width; for example, a screen 1080 px wide gives cells 360 px wide.
        width = dm.widthPixels/3;
        height = width+73;

    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int pos) {
        return paths.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.imageiew_xml, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            vh.imageview = convertView.findViewById(R.id.grid_item);
            vh.imageview.setAdjustViewBounds(true);
            vh.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A recycled view is cleared first, so a path that fails the check shows no image.
        Glide.clear(vh.imageview);
        // The suffix text may appear anywhere in the path, not only at its end. An extension other
        // than gif or mp4 leaves the cell blank.
        if(extension.equals("gif")){
            if (paths.get(position).contains(".gif")) {
                Glide.with(context).load(paths.get(position)).asGif().into(vh.imageview);
            }
        }else if(extension.equals("mp4")){
            if (paths.get(position).contains(".mp4")) {
                Glide.with(context).load(paths.get(position)).into(vh.imageview);
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageview;
    }


    public void deleteData(final int position) {
        // The position must lie within the list or ArrayList throws; notifyDataSetChanged makes
        // the grid rebind its visible cells.
        paths.remove(position);
        notifyDataSetChanged();
    }



}
