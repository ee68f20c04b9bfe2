/*
 * Shows device images as a horizontal strip of thumbnails and reports the chosen image's path to a
 * GalleryListener. loadGallery queues a task that appends paths from Utils.listImagePaths and
 * reports the first one. A tap stores the tapped position, reports its path and rebinds so the
 * highlight moves. An empty list reports onEmpty instead. All reports go through selectItem, which
 * does nothing while no presenter is set.
 */
package com.belravio.socialshare.templates;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravio.Blink;
import com.belravio.socialshare.Presenter;
import com.belravio.socialshare.QueuedFragment;
import com.belravio.task.Utils;
import com.myntra.belravio.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class GalleryFragment extends QueuedFragment<GalleryFragment.GalleryListener> implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Position drawn with the selection frame during binding. Only onClick changes it. loadGallery
     * reports item 0 but leaves this value where it was, so after a reload the highlight and the
     * reported image can differ until the next tap.
     */
    private int selectedIndex = 0;
    /**
     * Created in the constructor so that hasItems and loadGallery work before the fragment's views
     * exist.
     */
    GalleryAdapter adapter;

    public interface GalleryListener extends Presenter {
        public void onImageSelected(String path);
        public void onEmpty();
    }
    /**
     * onTitleSet is not overridden here, so the call reaches QueuedFragment's empty hook.
     * Fragments keep a public no-argument constructor so Android can recreate them.
     */
    public GalleryFragment() {
        this.onTitleSet("Gallery page");
        adapter = new GalleryAdapter(new LinkedList<String>());
    }

    /**
     * Gives the first item double left spacing and the last item double right spacing, with single
     * spacing on every other side. With spacing 12, the outer edges get 24 and neighbours also sit
     * 24 apart (12 + 12), so all gaps match. itemCount is fixed at construction, so the last-item
     * test uses that count, not the adapter's later size.
     */
    public static class GallerySpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;
        private final int itemCount;

        public GallerySpacingDecoration(int spacing, int itemCount) {
            this.spacing = spacing;
            this.itemCount = itemCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition == 0) {
                outRect.left = this.spacing * 2;
            } else {
                outRect.left = this.spacing;
            }
            if (itemPosition == this.itemCount - 1) {
                outRect.right = this.spacing * 2;
            } else {
                outRect.right = this.spacing;
            }
        }
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public GalleryViewHolder(View view) {
            super(view);
            this.thumb = view.findViewById(R.id.template_background);
        }
    }

    /**
     * Binds each thumbnail from a list of file paths, and each item view sends its clicks to the
     * fragment.
     */
    protected class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {
        private List<String> paths;

        public GalleryAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public void onBindViewHolder(final GalleryViewHolder holder, int position) {
            // The selected position gets the selected_bg drawable with a 1dp stroke in the host's
            // templateSelectionBoxColor, and every other position gets a transparent background.
            // The background is set before getBackground so that the stroke is drawn on the new
            // drawable, and the cast requires selected_bg to inflate to a GradientDrawable.
            // Because a recycled view reaches both branches, each bind must reset the background.
            if (selectedIndex == position) {
                holder.thumb.setBackgroundResource(R.drawable.selected_bg);
                ((GradientDrawable) holder.thumb.getBackground()).setStroke(Math.round(Utils.dpToPx(getResources(), 1.0f)), colorFor("templateSelectionBoxColor"));
            } else {
                holder.thumb.setBackgroundColor(Color.TRANSPARENT);
            }

            String path = paths.get(position);
            // Picasso loads from the file path and scales the image to the view's size with center
            // crop.
            RequestCreator requestCreator = Picasso.get().load(new File(path));

            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.into(holder.thumb);
        }

        public String getPath(int position) {
            return paths.get(position);
        }

        @Override
        public GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated without a parent, and each item view forwards its clicks to the fragment.
            View view = View.inflate(viewGroup.getContext(), R.layout.inflater_gallery_item, null);
            view.setOnClickListener(GalleryFragment.this);
            return new GalleryViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        /**
         * Appends rather than replaces, so a second loadGallery lists each image twice.
         * notifyDataSetChanged rebinds every row.
         */
        public void addPaths(List<String> paths) {
            this.paths.addAll(paths);
            notifyDataSetChanged();
        }
    }

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    /**
     * True as soon as any path has been added, whether or not the list is on screen.
     */
    public boolean hasItems() {
        return adapter.getItemCount() != 0;
    }

    /**
     * The task runs at once if the fragment is ready and has a presenter, and otherwise waits in
     * the queue. It then reports the first path, or onEmpty when no images were found.
     */
    public void loadGallery() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                adapter.addPaths(Utils.listImagePaths(Blink.getInstance()));
                selectItem(0);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first so the ready post is queued. Everything below then finishes before any
        // queued task, including this one, can run.
        super.onActivityCreated(savedInstanceState);
        recyclerView = getView().findViewById(R.id.template_list_recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The spacing is 6dp converted to pixels, and the item count is the adapter's size at this
        // moment. If loadGallery has not run yet, that count is 0.
        recyclerView.addItemDecoration(new GallerySpacingDecoration((int) Utils.dpToPx(getResources(), 6.0f), recyclerView.getAdapter().getItemCount()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Once ready with a presenter, reports item 0 (or onEmpty), so the presenter learns the
        // starting state even if loadGallery is never called.
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                selectItem(0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Assignment stores the tapped position before selection is reported; rebinding moves the
        // highlight. A tap before the list is laid out again has no position and selects nothing.
        int position = recyclerView.getChildAdapterPosition(v);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selectItem(selectedIndex = position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inflater_images_templates_list, null);
    }

    /**
     * The checks run in order. Without a presenter nothing happens. An empty list reports onEmpty.
     * A position past the end is ignored, so with 3 items position 5 reports nothing. Otherwise
     * the path at that position is reported.
     */
    private void selectItem(int position) {
        if(!hasPresenter()) {
            return;
        }

        if(adapter.getItemCount() == 0) {
            getPresenter().onEmpty();
            return;
        }

       if(position >= adapter.getItemCount()) return;

        getPresenter().onImageSelected(adapter.getPath(position));
    }

}
