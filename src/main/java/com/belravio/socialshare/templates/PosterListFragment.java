/*
 * Shows poster templates as a horizontal strip of thumbnails and reports the chosen template, with
 * a flag saying whether its thumbnail has finished loading. setTemplates appends templates and
 * reports the first. A tap stores the position, reports that item and rebinds to move the
 * highlight. Each bind tries Picasso's offline cache first, then the network once. The outcome is
 * written into the item's loaded flag, which later selections pass on.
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

import com.belravio.socialshare.Presenter;
import com.belravio.socialshare.QueuedFragment;
import com.belravio.socialshare.view.TextValue;
import com.belravio.task.Utils;
import com.myntra.belravio.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.LinkedList;
import java.util.List;

public class PosterListFragment extends QueuedFragment<PosterListFragment.TemplateSelectionListener> implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Position drawn with the selection frame during binding. Only onClick changes it, so
     * setTemplates reports item 0 without moving the highlight.
     */
    private int selectedIndex = 0;
    /**
     * Created in the constructor so that setTemplates can add items before the fragment's views
     * exist.
     */
    private TemplateAdapter adapter;

    public PosterListFragment() {
        this.onTitleSet("Posters page");
        adapter = new TemplateAdapter(new LinkedList<PosterListFragment.TemplateItem>());
    }

    public interface TemplateSelectionListener extends Presenter {
        /**
         * loaded is the thumbnail state of that item at the moment of selection; it is false while
         * a load is pending or after both attempts failed.
         */
        public void onTemplateSelected(TextValue template, boolean loaded);
    }

    /**
     * Same spacing rule as the gallery strip: double spacing on the outer side of the first and
     * last items, single elsewhere. The item count is fixed when the decoration is built.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;
        private final int itemCount;

        public SpacingDecoration(int spacing, int itemCount) {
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

    /**
     * Pairs a template with the loaded flag that the adapter's Picasso callbacks set. Instances
     * are built in toItems.
     */
    static class TemplateItem {
        public TextValue template;
        boolean loaded = false;

        private TemplateItem() {
        }
    }

    public static class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public ThumbViewHolder(View view) {
            super(view);
            this.thumb = view.findViewById(R.id.template_background);
        }
    }

    protected class TemplateAdapter extends RecyclerView.Adapter<ThumbViewHolder> {
        private List<TemplateItem> items;

        public TemplateAdapter(List<TemplateItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(final ThumbViewHolder holder, int position) {
            // The item is captured, not the position, so the callbacks update the flag of the
            // template that was bound even after the holder is recycled.
            final TemplateItem item = items.get(position);
            if (selectedIndex == position) {
                holder.thumb.setBackgroundResource(R.drawable.selected_bg);
                ((GradientDrawable) holder.thumb.getBackground()).setStroke(Math.round(Utils.dpToPx(getResources(), 1.0f)), colorFor("templateSelectionBoxColor"));
            } else {
                holder.thumb.setBackgroundColor(Color.TRANSPARENT);
            }

            // The template's text is used as the image location passed to Picasso.
            RequestCreator requestCreator = Picasso.get().load(item.template.getText());

            requestCreator.fit();
            requestCreator.centerInside();
            // OFFLINE makes Picasso serve only cached images and skip the network. The placeholder
            // shows while loading and again on failure.
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
            requestCreator.placeholder(R.drawable.template_placecholder);
            requestCreator.error(R.drawable.template_placecholder);
            requestCreator.into(holder.thumb, new Callback() {
                // The flag lives in this callback instance, and each bind creates a new one, so
                // every bind gets its own single network retry.
                boolean networkTried;

                @Override
                public void onError(Exception exception) {
                    // Offline load failed: retry once allowing the network
                    item.loaded = false;
                    if (networkTried) {
                        return;
                    }
                    networkTried = true;
                    RequestCreator requestCreator = Picasso.get().load(item.template.getText());
                    requestCreator.fit();
                    requestCreator.centerInside();
                    requestCreator.placeholder(R.drawable.template_placecholder).error(R.drawable.template_placecholder);
                    // The retry reuses this callback; a network failure ends with the error
                    // placeholder.
                    requestCreator.into(holder.thumb, this);
                }

                @Override
                public void onSuccess() {
                    // Set by whichever attempt succeeds, offline or network.
                    item.loaded = true;
                }
            });
        }

        public TemplateItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public ThumbViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = View.inflate(viewGroup.getContext(), R.layout.inflater_gallery_item, null);
            view.setOnClickListener(PosterListFragment.this);
            return new ThumbViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Wraps each template with loaded set to false and keeps their order. An empty list gives
         * an empty list.
         */
        private List<TemplateItem> toItems(List<TextValue> templates) {
            List<TemplateItem> templateItems = new LinkedList<TemplateItem>();
            for(int i = 0; i < templates.size(); i++) {
                TemplateItem item = new TemplateItem();
                item.template = templates.get(i);
                item.loaded = false;
                templateItems.add(item);
            }

            return templateItems;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Appends to the existing items instead of replacing them, then rebinds every row.
         */
        public void addTemplates(List<TextValue> templates) {
            if(items == null) {
                items = new LinkedList<TemplateItem>();
            }
            items.addAll(toItems(templates));
            notifyDataSetChanged();
        }
    }


    public static PosterListFragment newInstance() {
        return new PosterListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after super has queued the ready post, so the whole setup below finishes
        // before queued tasks run. The spacing decoration captures the item count as it stands
        // now.
        this.recyclerView = getView().findViewById(R.id.template_list_recycler_view);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        this.recyclerView.addItemDecoration(new SpacingDecoration((int) Utils.dpToPx(getResources(), 6.0f), this.recyclerView.getAdapter().getItemCount()));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Once ready with a presenter, reports item 0. This can make up for a setTemplates call
        // that arrived before any presenter was set.
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                selectItem(0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Stores the new index before reporting, then rebinds all items to move the highlight. A
        // tap before the list is laid out again has no position and selects nothing.
        final int position = this.recyclerView.getChildAdapterPosition(v);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        this.selectItem(this.selectedIndex = position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inflater_images_templates_list, null);
    }

    /**
     * An empty list returns without reporting, and a missing presenter also suppresses the report.
     * There is no range check, so index must lie between 0 and the item count minus 1.
     */
    private void selectItem(int index) {
        if(adapter.getItemCount() == 0) {
            return;
        }
        if(hasPresenter()) {
            getPresenter().onTemplateSelected(adapter.getItem(index).template, adapter.getItem(index).loaded);
        }

    }

    /**
     * Reports item 0 after appending. After a second batch, that is still the first template of
     * the earliest batch, not of the new one.
     */
    public void setTemplates(List<TextValue> templates) {
        adapter.addTemplates(templates);
        selectItem(0);
    }


}
